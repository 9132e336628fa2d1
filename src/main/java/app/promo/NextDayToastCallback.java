/*
 * Listener that ignores per-file progress and errors. When a plan download finishes in debug mode,
 * it shows a toast on the UI thread naming the plan day decoded from the finished task's id.
 */
package app.promo;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import app.audio.TtsConfig;

import listener.AudioDownloadListener;

public final class NextDayToastCallback implements AudioDownloadListener {
    final Context context;
    NextDayToastCallback(Context context){
        this.context = context;
    }

    @Override
    public void onFileReady(long timestamp, String fbUrl, String fileName, int total, int success) {

    }

    @Override
    public void onError(long timestamp, String msg) {
    }

    @Override
    public void onAllSuccess(long timestamp) {
        // The cast requires the context to be an Activity. getDayName reads the id as plan*1000 +
        // day*10 + step, so an id of 1050 decodes to plan 1, day 5.
        if (TtsConfig.getDebugMode()) {
            ((Activity)context).runOnUiThread(() -> showNextDayToast(context, timestamp));
        }
    }

    private static final void showNextDayToast(Context $context, long timestamp) {
        Toast.makeText($context, "下一天（" + WorkoutDownloader.instance.getDayName($context, (int)timestamp)+"）名称+第一句教练训话下载完成", Toast.LENGTH_SHORT).show();
    }
}
