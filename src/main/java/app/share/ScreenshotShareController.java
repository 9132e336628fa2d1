/*
 * Turns a host-supplied view into a JPEG file and hands it to a share intent. shareTo records the
 * text and target package, then either draws the current view at once or, for target 0, inflates a
 * fresh copy of the host style and lays it out off screen before drawing it a second later.
 * Drawing happens on the calling thread. ScreenshotSaver writes the file on a worker thread and
 * posts its path as message 6, which the handler turns into a general or package-specific share. A
 * local broadcast receiver maps three actions to permission requests, and release unregisters it.
 */
package app.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.result.api.ResultViewBridge;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import dialog.PermissionDialog;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.Locale;
import share.ShareConfig;
import share2.StringRes;

public class ScreenshotShareController implements WeakActionReceiver.ActionListener {
    /**
     * Uses the looper of the constructing thread, so share calls run there. Message 4 runs
     * finishCapture, 3 calls shareImageToApp with an empty path, and 6 carries the saved JPEG path
     * from ScreenshotSaver.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    finishCapture();
                    break;
                case 3:
                    ShareIntentHelper.shareImageToApp(activity, targetPackage, "");
                    break;
                case 6:
                    // An empty targetPackage, as set by shareTo target 3, goes to the general
                    // chooser; otherwise the share is aimed at that package.
                    if (TextUtils.isEmpty(targetPackage)) {
                        ShareUtils.shareImage(activity, (String) msg.obj,
                                getChooserTitle(), shareTitle, shareText);
                    } else {
                        ShareUtils.shareToApp(activity, targetPackage, (String) msg.obj,
                                getChooserTitle(), shareTitle, shareText);
                    }

                    break;
            }
        }


    };
    /**
     * Read once in the constructor. prepareCaptureLayout uses widthPixels as the width limit and
     * refuses to run while this is null.
     */
    DisplayMetrics metrics;
    /**
     * Set by shareTo before any capture, because message 6 reads it only after the save thread
     * finishes.
     */
    String targetPackage = "";
    private ResultViewBridge host;
    /**
     * captureView is what gets drawn; normalView keeps the wrapped root so finishCapture can
     * switch back after an off-screen capture.
     */
    private View captureView;
    private View normalView;
    WeakActionReceiver<ScreenshotShareController> receiver;
    private Activity activity;
    private String shareTitle;
    private String shareText;

    /**
     * If any argument is null, the constructor stops after storing them, leaving metrics, receiver
     * and both views null. Later capture calls then return without drawing anything.
     */
    public ScreenshotShareController(Activity activity, View rootView,
                                     ResultViewBridge host) {
        this.activity = activity;
        this.host = host;
        if (this.activity==null||this.host==null||rootView==null){
            return;
        }

        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        metrics = displayMetrics;

        receiver = new WeakActionReceiver<>(this);
        IntentFilter intentFilter = new IntentFilter(ShareConfig.localBroadcastScreenshotAction);
        intentFilter.addAction(ShareConfig.localBroadcastCameraAction);
        intentFilter.addAction(ShareConfig.localBroadcastGalleryAction);

        // Registered against this activity's LocalBroadcastManager, so release needs the activity
        // still set to unregister it.
        LocalBroadcastManager.getInstance(this.activity)
                .registerReceiver(receiver, intentFilter);
        normalView = host.wrapView(rootView);
        captureView = normalView;

    }

    private int shareTarget = 9;

    private String getChooserTitle() {
        return "Select App";
    }

    /**
     * Returns true when the permission is missing and a dialog for action was shown, so the caller
     * must stop. Returns false when the permission is granted or after release.
     */
    private boolean requestStorageIfMissing(String permission, String action) {
        if (activity == null) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            showPermissionRationale(action);
            return true;
        }
        return false;
    }

    /**
     * Inflates a new copy of the host style into a detached RelativeLayout, then sets the host
     * style to 1. Measuring with AT_MOST screen width and UNSPECIFIED height lets the result be as
     * tall as its content. Example: widthPixels 1080 caps the width at 1080 with no height cap.
     * Returns false and changes nothing when permission or setup is missing.
     */
    private boolean prepareCaptureLayout() {
        if (captureView == null || host == null || metrics == null) {
            return false;
        }

        // Storage permission is required to write the screenshot to disk.
        if (requestStorageIfMissing(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                ShareConfig.localBroadcastScreenshotAction)) {
            return false;
        }

        LayoutInflater inflater = LayoutInflater.from(captureView.getContext());
        RelativeLayout layout = new RelativeLayout(captureView.getContext());
        View hostLayout = inflater.inflate(host.getStyle(),
                layout, true);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));

        int width = metrics.widthPixels;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        captureView = host.wrapView(hostLayout);
        host.setStyle(1);

        // The layout is never attached to a window, so it is measured and laid out by hand. A view
        // that was never measured reports 0, and createBitmap rejects a 0 dimension.
        hostLayout.measure(widthSpec, heightSpec);
        hostLayout.layout(0, 0, hostLayout.getMeasuredWidth(), hostLayout.getMeasuredHeight());
        return true;
    }

    /**
     * Draws capture into an ARGB_8888 bitmap of its measured size on the calling thread, then
     * hands it to ScreenshotSaver for the slower JPEG write. Example: a 1080 by 3200 capture
     * allocates 1080*3200*4 = 13,824,000 bytes before compression. Any exception is printed, and
     * nothing is shared.
     */
    private void captureAndSave(View capture) {
        if (activity == null || capture == null) {
            return;
        }
        try {
            // Storage permission is required to write the screenshot to disk.
            if (requestStorageIfMissing(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    ShareConfig.localBroadcastScreenshotAction)) {
                return;
            }

            Toast.makeText(activity, activity.getString(StringRes.screenshotToast),
                    Toast.LENGTH_SHORT).show();

            String.format(Locale.getDefault(),
                    "w,h (%d,%d), measured w,h (%d,%d)",
                    capture.getWidth(),
                    capture.getHeight(),
                    capture.getMeasuredWidth(),
                    capture.getMeasuredHeight());

            Bitmap bitmap = Bitmap.createBitmap(
                    capture.getMeasuredWidth(), capture.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.setBitmap(bitmap);
            capture.draw(canvas);

            new ScreenshotSaver(this, bitmap).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws whatever captureView is now, then points it back at normalView and wraps that again,
     * so the next share after a target-0 capture uses the on-screen view.
     */
    private void finishCapture() {
        if (captureView == null || host == null) {
            return;
        }
        captureAndSave(captureView);
        captureView = normalView;
        host.wrapView(captureView);
    }

    private void showPermissionRationale(String action) {
        if (activity == null) {
            return;
        }
        PermissionDialog permissionDialog = new PermissionDialog(activity,
                false, action);
        permissionDialog.show();
    }

    /**
     * Maps each known action to a permission and request code: screenshot 102 and camera 100 ask
     * for write access, and gallery 101 asks for read access. Other actions are ignored. The
     * system delivers the answer to the activity's onRequestPermissionsResult, not to this method.
     */
    @Override
    public void onAction(Context context, String intentAction, Intent intent) {
        int requestCode = -1;
        String permission = null;
        if (ShareConfig.localBroadcastScreenshotAction.equals(intentAction)) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            requestCode = 102;
        } else if (ShareConfig.localBroadcastCameraAction.equals(intentAction)) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            requestCode = 100;
        } else if (ShareConfig.localBroadcastGalleryAction.equals(intentAction)) {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            requestCode = 101;
        } else {
            return;
        }

        try {
            ActivityCompat.requestPermissions(activity,
                    new String[]{permission},
                    requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unregisters before clearing the activity, because unregistering needs it.
     */
    public void release() {
        if (receiver != null && activity != null) {
            LocalBroadcastManager.getInstance(activity)
                    .unregisterReceiver(receiver);
        }
        receiver = null;
        activity = null;
    }


    /**
     * Stores the text first, because the share runs later from the handler. Targets 0 to 2 set a
     * specific package, 3 clears it for the chooser, and any other value does nothing. Only target
     * 0 builds a separate layout and waits; the others draw the current captureView immediately.
     */
    public void shareTo(int target, String shareTitle, String desc) {
        shareText = desc;
        this.shareTitle = shareTitle;

        switch (target) {
            case 0:
                shareTarget = 0;
                targetPackage = "com.facebook.katana";
                if (prepareCaptureLayout()) {
                    // finishCapture runs one second later on the handler's thread. If
                    // prepareCaptureLayout returned false, nothing is scheduled.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishCapture();
                        }
                    }, 1000);
                }
                break;
            case 1:
                shareTarget = 1;
                targetPackage = "com.instagram.android";
                captureAndSave(captureView);
                break;
            case 2:
                shareTarget = 2;
                targetPackage = "com.twitter.android";
                captureAndSave(captureView);
                break;
            case 3:
                shareTarget = 9;
                targetPackage = "";
                captureAndSave(captureView);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the controller weakly, so the write does not keep it alive; if it is gone, nothing is
     * written. Every save overwrites the same screen_shot.jpg.
     */
    private static class ScreenshotSaver extends Thread {
        final WeakReference<ScreenshotShareController> activityRef;
        Bitmap bitmap;

        public ScreenshotSaver(ScreenshotShareController activity,
                               Bitmap bitmap) {
            this.activityRef = new WeakReference<>(activity);
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            ScreenshotShareController activity = activityRef.get();
            if (activity == null) {
                return;
            }
            try {
                String filepath = AppStorageDirs.getAppDirectory(
                        activity.activity, true);
                File f = new File(filepath, "screen_shot.jpg");
                FileOutputStream fos = new FileOutputStream(f);
                // JPEG at quality 85. The stream is flushed and closed before the path is posted,
                // so the share receives the complete file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                fos.flush();
                fos.close();
                // Drops the reference so the pixels can be collected while the share runs.
                bitmap = null;
                Message.obtain(activity.handler, 6, f.getAbsolutePath())
                        .sendToTarget();
            } catch (Exception e) {
                // On failure, message 7 is sent in place of the path message.
                activity.handler.sendEmptyMessage(7);
                e.printStackTrace();
            }
        }
    }
}
