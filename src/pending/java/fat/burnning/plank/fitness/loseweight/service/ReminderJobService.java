/*
 * Forwards a scheduled job to Receiver as a broadcast carrying the job's stored action and
 * "setTime" extras, its job id, and type "JOB". The work is done synchronously inside onStartJob.
 */
package fat.burnning.plank.fitness.loseweight.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.PersistableBundle;
import android.util.Log;

import fat.burnning.plank.fitness.loseweight.utils.reminder.Receiver;

@TargetApi(21)
public class ReminderJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.e("-job-", "-job success-" + params.getJobId());
        try {
            PersistableBundle bundle = params.getExtras();
            // A job without extras sends no broadcast.
            if (bundle != null){
                long setTime = bundle.getLong("setTime");
                // If no action was stored, Receiver drops the broadcast because its action is
                // empty.
                String action = bundle.getString("action");
                Intent broadcastIntent = new Intent(this, Receiver.class);
                broadcastIntent.setAction(action);
                broadcastIntent.putExtra("id", params.getJobId());
                broadcastIntent.putExtra("setTime", setTime);
                broadcastIntent.putExtra("type", "JOB");
                sendBroadcast(broadcastIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Returns false because the broadcast was already sent and no work is left running for
        // this job.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returns false, so no reschedule is requested when the system stops the job.
        return false;
    }
}
