/*
 * Final subclass adding nothing; all behaviour comes from ReminderFcmBaseService.
 */
package com.android.utils.reminder;

import com.android.utils.reminder.fcm.ReminderFcmBaseService;

public final class ReminderFCMService extends ReminderFcmBaseService {
}
