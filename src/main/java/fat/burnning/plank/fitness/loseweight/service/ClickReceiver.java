/*
 * Handles a Google Fit broadcast by flipping a stored boolean, starting the Google Fit service
 * only when the flag was set; an unset flag counts as true, so the first click starts it.
 */
package fat.burnning.plank.fitness.loseweight.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylalor.fit.GoogleFitService;
import app.promo.PrefsStore;

public class ClickReceiver extends BroadcastReceiver {
    public ClickReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and comparing from the constant side makes a null action fail
        // instead of throwing.
        if("fat.burnning.plank.fitness.loseweight.googlefit".equals(intent.getAction())){
            // Alternates the retry flag: start the Google Fit service only on every other click
            if(PrefsStore.getBoolean(context,"google_fit_retry_tag",true)){
                // Clearing the flag makes the next click only restore it rather than starting the
                // service again.
                PrefsStore.setBoolean(context,"google_fit_retry_tag",false);
                context.startService(new Intent(context, GoogleFitService.class));
            }else{
                PrefsStore.setBoolean(context,"google_fit_retry_tag",true);
            }
        }
    }
}
