/*
 * An exception for network failures, with a fixed default message.
 */
package com.zaldadex.workout.commonutils.io

class NetworkException(message: String? = "network error") : Exception(message)
