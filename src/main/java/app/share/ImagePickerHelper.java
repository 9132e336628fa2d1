/*
 * Lets the host pick one image from the camera or the gallery and returns it scaled.
 * showSourceDialog stores the size limits and callback, and the source dialog routes to
 * launchCamera or launchGallery, each of which checks storage permission first. The host must
 * forward its onActivityResult and onRequestPermissionsResult calls here. A successful result
 * gives a Uri that decodeInBackground scales on a new thread, and the bitmap returns through the
 * handler as message 101 to onImageReady. release clears the activity, callback and handler, after
 * which the launch and result methods return early.
 */
package app.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import dialog.ImageSourceDialog;
import dialog.PermissionDialog;
import java.io.File;
import java.lang.ref.WeakReference;
import share.ShareConfig;

public class ImagePickerHelper {
    private Activity activity;
    private Handler handler;
    private ImagePickerCallback callback;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * These limits are set in showSourceDialog and read only when a result reaches
     * onActivityResult, so a result that arrives before any dialog decodes with 0 for both.
     */
    private int maxWidth;
    private int maxHeight;

    public interface ImagePickerCallback {
        void onImageReady(Bitmap bitmap, int imageMode);

        void onDialogShown();

        void onPickerClosed();

        void dismiss();
    }


    public ImagePickerHelper(Activity activity) {

        // Built with no Looper argument, so it uses the looper of the thread that constructs the
        // helper and onImageReady runs there. arg1 carries the source: 0 for camera, 1 for
        // gallery.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 101:
                        // A null obj fails instanceof, so the callback never receives a null
                        // bitmap.
                        if (msg.obj instanceof Bitmap) {
                            if (callback != null) {
                                callback.onImageReady((Bitmap) msg.obj, msg.arg1);
                            }
                        }
                        break;
                }
            }
        };
        // Passed to every permission dialog this helper opens, so dismissing one of them also
        // reaches callback.dismiss.
        dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.dismiss();
                }
            }
        };
        this.activity = activity;
    }

    /**
     * Stores the limits and callback before the dialog shows, because the result that uses them
     * arrives later through onActivityResult. A second call replaces them for any pending result.
     * A destroyed or released activity shows nothing.
     */
    public void showSourceDialog(int maxWidth, int maxHeight,
                                 boolean smallDialog,
                                 ImagePickerCallback callback) {
        if (this.activity == null || this.activity.isDestroyed()) {
            return;
        }
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.callback = callback;

        new ImageSourceDialog(activity,
                smallDialog, new ImageSourceDialog.ImageSourceListener() {
            @Override
            public void onDialogShown() {
                if (ImagePickerHelper.this.callback != null) {
                    ImagePickerHelper.this.callback.onDialogShown();
                }
            }

            @Override
            public void onCameraSelected(ImageSourceDialog dialog) {
                if (dialog != null) {
                    dialog.close();
                }
                launchCamera();
            }

            @Override
            public void onGallerySelected(ImageSourceDialog dialog) {
                if (dialog != null) {
                    dialog.close();
                }
                launchGallery();
            }

            @Override
            public void onPickerClosed() {
                if (ImagePickerHelper.this.callback != null) {
                    ImagePickerHelper.this.callback.onPickerClosed();
                }
            }

            @Override
            public void dismiss() {
                if (ImagePickerHelper.this.callback != null) {
                    ImagePickerHelper.this.callback.dismiss();
                }
            }
        }).show();
    }

    /**
     * Each call derives the same camera.jpg in the app directory, which is how onActivityResult
     * finds the capture without reading data, and each capture overwrites the previous one. From
     * API 23 a FileProvider content Uri is returned; below that, a plain file Uri.
     */
    private Uri getCameraUri() {
        if (activity == null) {
            return null;
        }
        String filepath = AppStorageDirs.getAppDirectory(
                activity, true);
        File f = new File(filepath, "camera.jpg");
        Uri photoUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? FileProvider.getUriForFile(activity,
                ShareConfig.fileProviderAuthority, f)
                : Uri.fromFile(f);
        return photoUri;
    }

    /**
     * Returns true when the permission is missing and a dialog was shown, telling the caller to
     * stop, and false when it is already granted. The system request happens only when the user
     * clicks the dialog, and its result returns under requestCode to onRequestPermissionsResult.
     * With openAppSettings true, the click opens the settings page instead.
     */
    public static boolean requestPermissionOrShowRationale(
            Activity activity, final String permission,
            final int requestCode, final boolean openAppSettings,
            DialogInterface.OnDismissListener dismissListener) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            PermissionDialog permissionDialog = new PermissionDialog(activity,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (openAppSettings) {
                                AppUtils.openAppSettings(view.getContext());
                                return;
                            }
                            Activity activity1 = activity;
                            if (activity1 == null) {
                                return;
                            }
                            try {
                                ActivityCompat.requestPermissions(activity1, new String[]{permission},
                                        requestCode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
            permissionDialog.setOnDismissListener(dismissListener);
            permissionDialog.show();
            return true;
        }
        return false;
    }

    /**
     * Code 2002 serves both the permission request and the capture. On grant,
     * onRequestPermissionsResult retries the camera, and onActivityResult treats the result as a
     * camera image.
     */
    private void launchCamera() {
        if (activity == null) {
            return;
        }
        try {
            if (requestPermissionOrShowRationale(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    2002, false, dismissListener)) {
                return;
            }

            Intent intent1 = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes into camera.jpg, and the write grant added below
            // lets it write through the content Uri.
            intent1.putExtra(MediaStore.EXTRA_OUTPUT,
                    getCameraUri());
            intent1.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent1.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            activity.
                    startActivityForResult(intent1, 2002);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ShareReportActivity", e.toString());
        }

    }

    /**
     * Tries ACTION_PICK first. When no activity resolves it, or anything throws, it falls back to
     * launchChooser under the same code 2001, so both routes end in the gallery branch of
     * onActivityResult.
     */
    private void launchGallery() {
        if (activity == null) {
            return;
        }

        try {
            if (requestPermissionOrShowRationale(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    2001, false,
                    dismissListener)) {
                return;
            }

            Intent intent = new Intent(
                    Intent.ACTION_PICK);
            intent.setType("image/*");
            if (intent.resolveActivity(activity.getPackageManager()
            ) != null) {
                activity.
                        startActivityForResult(intent, 2001);
            } else {
                launchChooser();
            }
        } catch (Exception e) {
            e.printStackTrace();
            launchChooser();
        }
    }

    /**
     * CATEGORY_OPENABLE limits results to Uris that can be opened as streams, and the chooser
     * wrapper shows the app list even when a default handler exists.
     */
    private void launchChooser() {
        if (activity == null) {
            return;
        }
        try {
            Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
            getContentIntent.setType("image/*");
            getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);


            Intent intent = Intent.createChooser(getContentIntent, null);
            activity.
                    startActivityForResult(intent,
                            2001);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context is held weakly so the thread does not keep the activity alive. handler is read
     * again into a local at send time, so a release before the send means nothing is sent.
     */
    private void decodeInBackground(Context context, final int width,
                                    final int height,
                                    final Uri uri,
                                    final int source) {
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Context context = contextRef.get();
                if (context == null) {
                    return;
                }
                // Checked before decoding, so a helper that was released earlier skips the decode
                // work.
                if (handler == null) {
                    return;
                }
                Message msg = Message.obtain();
                msg.what = 101;
                msg.arg1 = source;
                // Decoding runs on this worker thread with the limits captured when the result
                // arrived. Only the finished message crosses to the handler.
                msg.obj = BitmapUtils.loadScaledBitmap(
                        context, width,
                        height, uri, Bitmap.Config.ARGB_8888);
                Handler h = handler;
                if (h != null) {
                    h.sendMessage(msg);
                }
            }
        });
        t.start();
    }

    /**
     * Removing queued messages drops any decoded bitmap already posted, so no callback fires after
     * release. The handler is not recreated, so a released helper stays inert.
     */
    public void release() {
        activity = null;
        callback = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    /**
     * Returns true when the code is 2001 or 2002 and the result is OK, even if no Uri came back;
     * cancelled results and other codes return false. Example: a gallery result whose data holds a
     * content Uri decodes it with source 1, while a camera result ignores data and re-derives the
     * camera.jpg Uri with source 0.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activity == null) {
            return false;
        }

        switch (requestCode) {
            case 2002:
            case 2001:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = null;
                    int source = 0;
                    if (requestCode == 2002) {
                        uri = getCameraUri();
                    } else if (requestCode == 2001) {
                        // A gallery result without data counts as handled but yields no image.
                        if (data == null) {
                            return true;
                        }
                        uri = data.getData();
                        source = 1;
                    }

                    if (uri != null) {
                        this.decodeInBackground(activity,
                                maxWidth, maxHeight,
                                uri, source);
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    /**
     * On grant the original launch reruns and now passes its check. On denial, when the system
     * reports that no rationale should be shown, the settings page opens; otherwise the
     * explanation dialog appears again. An empty grantResults does nothing but still returns true.
     */
    public boolean onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {

        if (activity == null) {
            return false;
        }

        switch (requestCode) {
            case 2001:
            case 2002:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (requestCode == 2001) {
                            launchGallery();
                        } else {
                            launchCamera();
                        }
                    } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                        AppUtils.openAppSettings(activity);
                    } else {
                        requestPermissionOrShowRationale(activity,
                                permissions[0], requestCode, false,
                                dismissListener);
                    }
                }
                return true;
        }
        return false;
    }
}
