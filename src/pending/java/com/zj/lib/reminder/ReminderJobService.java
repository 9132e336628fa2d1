/*
 * Turns a fired scheduled job into a broadcast. It copies the action and setTime from the job
 * extras, adds the job id, a JOB type and this app's package name so that ReminderBaseReceiver's
 * package check passes, and sends the intent. All work finishes inside onStartJob.
 */
package com.zj.lib.reminder;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ReminderJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.e("-job-", "-job success-" + params.getJobId());

        try {
            PersistableBundle bundle = params.getExtras();

            // A job without an extras bundle sends nothing.
            if (bundle != null) {
                long millis = bundle.getLong("setTime");
                String action = bundle.getString("action");

                Intent i = new Intent();
                i.setAction(action);
                i.putExtra("id", params.getJobId());
                i.putExtra("setTime", millis);
                i.putExtra("type", "JOB");
                i.putExtra("packageName", getPackageName());
                sendBroadcast(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning false tells the system the work is already done and the job can be finished.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a job stopped by the system is not rescheduled.
        return false;
    }
}
