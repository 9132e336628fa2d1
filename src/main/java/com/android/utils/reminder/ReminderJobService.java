/*
 * Runs as a scheduled job and turns it into a broadcast to this app's own package. The broadcast
 * carries the stored action and set time plus the job id and type "JOB", so the receiver handles
 * job and alarm deliveries alike.
 */
package com.android.utils.reminder;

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
    public boolean onStartJob(JobParameters jobParameters) {
        Log.e("-job-","-job success-"+jobParameters.getJobId());
        try {
            PersistableBundle bundle = jobParameters.getExtras();
            if (bundle != null) {
                long setTime = bundle.getLong("setTime");
                String action = bundle.getString("action");

                Intent intent = new Intent();
                intent.setAction(action);
                intent.setPackage(getPackageName());
                // The job id is the same request code the scheduler used for the matching alarm.
                intent.putExtra("id", jobParameters.getJobId());
                intent.putExtra("setTime", setTime);
                intent.putExtra("type", "JOB");

                sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false tells the system the work is finished, since the broadcast has already
        // been sent.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // false means an interrupted job is not rescheduled.
        return false;
    }
}
