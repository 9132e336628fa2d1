/*
 * Receives the outcome of the FileUploader upload that ShareUtils.shareToApp starts and finishes
 * the share on the UI thread. Both outcomes dismiss the progress dialog if it is still showing,
 * then call ShareUtils.shareToAppInternal with the stored arguments. Success passes the uploaded
 * url; failure passes an empty string, which makes shareToAppInternal attach the local file
 * instead of building a link.
 */
package app.share;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Continues sharing on the UI thread once the upload has finished or failed.
 */
class ShareDownloadCallback implements FileUploader.UploadCallback {

    final Activity activity;
    final ProgressDialog dialog;
    final String packageName;
    final String filePath;
    final String chooserTitle;
    final String subject;
    final String text;

    ShareDownloadCallback(Activity activity, ProgressDialog dialog, String packageName, String filePath, String chooserTitle, String subject, String text) {
        this.activity = activity;
        this.dialog = dialog;
        this.packageName = packageName;
        this.filePath = filePath;
        this.chooserTitle = chooserTitle;
        this.subject = subject;
        this.text = text;
    }

    @Override
    public void onSuccess(final String url) {
        // runOnUiThread keeps the dialog dismissal and the share intent on the activity's UI
        // thread, whichever thread reports the upload.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An exception from dismiss is printed and ignored, so the share still goes ahead.
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ShareUtils.shareToAppInternal(activity, packageName, filePath, url, chooserTitle, subject, text);
            }
        });

    }

    @Override
    public void onFailure(String errorMessage) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ShareUtils.shareToAppInternal(activity, packageName, filePath, "", chooserTitle, subject, text);
            }
        });
    }
}
