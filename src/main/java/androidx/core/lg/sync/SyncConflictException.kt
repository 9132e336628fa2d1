/*
 * Exception type that carries only a caller-supplied message.
 */
package androidx.core.lg.sync

class SyncConflictException(msg: String) : Exception(msg)
