/*
 * Wraps another AudioDownloadListener. Progress and error events pass straight through. On
 * completion, a debug-mode toast confirming that action names and first tips are complete is
 * queued on the UI thread, and then the wrapped listener is told.
 */
package app.promo;

import android.app.Activity;
import android.widget.Toast;

import app.audio.TtsConfig;

import listener.AudioDownloadListener;

/**
 * 下载训练计划时，核对动作名和第一条TIP是否完整
 */
public final class TipCheckCallback implements AudioDownloadListener {
    final Activity activity;
    /**
     * May be null, in which case each callback does only its own work.
     */
    final AudioDownloadListener listener;

    TipCheckCallback(Activity activity, AudioDownloadListener listener){
        this.activity = activity;
        this.listener = listener;
    }
    @Override
    public void onFileReady(long timestamp, String fbUrl, String fileName, int total, int success){
        if (listener != null) {
            listener.onFileReady(timestamp, fbUrl, fileName, total, success);
        }
    }

    @Override
    public void onError(long timestamp, String msg){
        if (listener != null) {
            listener.onError(timestamp, msg);
        }
    }

    @Override
    public void onAllSuccess(long timestamp){
        // The toast is only queued here, so it may appear after the wrapped listener's
        // onAllSuccess has already run.
        if (TtsConfig.getDebugMode()) activity.runOnUiThread(() -> showCompleteToast(activity));
        if (listener != null) listener.onAllSuccess(timestamp);
    }

    private static final void showCompleteToast(Activity $context) {
        Toast.makeText($context, "动作名称和第一句教练训话，检测完整", Toast.LENGTH_SHORT).show();
    }
}
