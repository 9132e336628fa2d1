/*
 * Builds store and share intents around specific packages. shareImageToApp first tries a SEND
 * intent aimed at the package when that package is enabled and a file path is given. If that
 * cannot start, it shows a dialog that offers a share with no package set, or the package's store
 * page through openAppListing. openAppListingWithSuffix tries progressively looser store intents,
 * and isAppEnabled supplies the enabled test that both paths use.
 */
package app.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import share.ShareConfig;
import share2.IdRes;
import share2.LayoutRes;
import share2.StringRes;

public class ShareIntentHelper {

    /**
     * Creates five folders under the package's external data directory, skipping any that exist.
     * mkdirs results are not checked, so a failure is silent.
     */
    public static void createInstagramDirs() {
        final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.instagram.android";
        File file = new File(rootPath + "/files/videos");
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(rootPath + "/files/covers");
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(rootPath + "/files/music");
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(rootPath + "/files/rendered_videos");
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(rootPath + "/caches");
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Same as openAppListingWithSuffix with no suffix.
     */
    public static void openAppListing(Context context, String packageName) {
        openAppListingWithSuffix(context, packageName, null);
    }

    public static void openAppListingWithSuffix(Context context, String packageName, String ref) {
        String urlMarketAppPrefix = "market://details?id=" + packageName;
        String urlAppPrefix = "https://play.google.com/store/apps/details?id=" + packageName;
        if (ref != null) {
            urlMarketAppPrefix += ref;
            urlAppPrefix += ref;
        }
        // When the store package is enabled, it first targets the store's main activity by class
        // name, then the store package with the https URL, then any handler of that URL; each step
        // runs only if the previous one threw. Otherwise it goes straight to any https handler.
        if (isAppEnabled(context, "com.android.vending")) {
            try {
                Uri uri = Uri.parse(urlMarketAppPrefix);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                goToMarket.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
                goToMarket.setData(uri);
                context.startActivity(goToMarket);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Utils", "download app1");
                try {
                    Uri uri = Uri.parse(urlAppPrefix);
                    Intent googlePlay = new Intent(Intent.ACTION_VIEW);
                    googlePlay.setPackage("com.android.vending");
                    googlePlay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    googlePlay.setData(uri);
                    context.startActivity(googlePlay);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.e("Utils", "download app2");
                    try {
                        Uri uri = Uri.parse(urlAppPrefix);
                        Intent googlePlay2 = new Intent(Intent.ACTION_VIEW);
                        googlePlay2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        googlePlay2.setData(uri);
                        context.startActivity(googlePlay2);
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        Log.e("Utils", "download app3");
                    }
                }
            }
        } else {
            try {
                Uri uri2 = Uri.parse(urlAppPrefix);
                Intent googlePlay3 = new Intent(Intent.ACTION_VIEW);
                googlePlay3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                googlePlay3.setData(uri2);
                context.startActivity(googlePlay3);
            } catch (Exception e4) {
                e4.printStackTrace();
                Log.e("Utils", "download app4");
            }
        }
    }

    /**
     * Returns true for the default or explicitly enabled state and false for any disabled state.
     * For a package that is not installed, getApplicationEnabledSetting throws
     * IllegalArgumentException, so missing and disabled packages both give false. Null arguments
     * return false without a lookup.
     */
    public static boolean isAppEnabled(Context context, String uri) {
        if (context == null || uri == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            int status = packageManager.getApplicationEnabledSetting(uri);
            if (status != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                if (status != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                    return false;
                }
            }
            return true;
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Works in two stages. The direct share to packageName runs only when the package is enabled
     * and filepath is non-empty. If it was skipped, or no activity took the intent, a fallback
     * dialog is shown. An empty filepath therefore does nothing at all, whatever the package.
     */
    public static void shareImageToApp(Activity activity, String packageName, String filepath) {
        int requestCode;
        Dialog dialog;
        String msg1;
        String msg2;
        String msg3;
        String shareMsg = "";
        boolean isInstagram = TextUtils.equals(packageName, "com.instagram.android");
        Intent shareIntent = new Intent("android.intent.action.SEND");
        boolean shareEnabled = isAppEnabled(activity, packageName);
        // Read as: proceed only when the package is enabled and filepath is non-empty.
        if (!(!shareEnabled || TextUtils.isEmpty(filepath))) {
            shareIntent.setPackage(packageName);
            File fileToShare = new File(filepath);
            // Above API 23 a FileProvider content Uri with a read grant is attached. If the file
            // lies outside the provider's paths, getUriForFile throws IllegalArgumentException and
            // the intent goes out with no stream. At 23 and below, a file Uri is attached
            // directly.
            if (Build.VERSION.SDK_INT > 23) {
                try {
                    Uri apkURI = FileProvider.getUriForFile(activity,
                            ShareConfig.fileProviderAuthority, fileToShare);
                    StringBuilder stringBuilder3 = new StringBuilder();
                    stringBuilder3.append("The selected file shared: ");
                    stringBuilder3.append(apkURI);
                    Log.e("File Selector", stringBuilder3.toString());
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setDataAndType(apkURI, "image/*");
                    shareIntent.putExtra("android.intent.extra.STREAM", apkURI);

                } catch (IllegalArgumentException e) {
                    StringBuilder stringBuilder4 = new StringBuilder();
                    stringBuilder4.append("The selected file can't be shared: ");
                    stringBuilder4.append(fileToShare.toString());
                    Log.e("File Selector", stringBuilder4.toString(), e);
                }
            } else {
                shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(fileToShare));
                shareIntent.setType("image/*");
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
            if (isInstagram) {
                createInstagramDirs();
            }
            shareEnabled = true;
        } else {
            shareEnabled = false;
        }
        if (shareEnabled) {
            // Request code 5 marks the createInstagramDirs package and 4 any other package, so the
            // activity can tell the two results apart.
            requestCode = isInstagram ? 5 : 4;
            try {
                // Only ActivityNotFoundException switches to the fallback; any other exception
                // from the start call propagates to the caller.
                activity.startActivityForResult(shareIntent, requestCode);
            } catch (ActivityNotFoundException unused) {
                shareEnabled = false;
            }
        }
        String filepath2 = filepath;
        if (!shareEnabled && !TextUtils.isEmpty(filepath2)) {
            File fileToShare = new File(filepath2);
            // The fallback intent sets no package, so starting it lets the system offer any app
            // that accepts the image.
            Intent whatsappIntentFinal = new Intent("android.intent.action.SEND");
            if (Build.VERSION.SDK_INT > 23) {
                try {
                    Uri shareUri = FileProvider.getUriForFile(activity,
                            ShareConfig.fileProviderAuthority, fileToShare);
                    whatsappIntentFinal.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    whatsappIntentFinal.setDataAndType(shareUri, "image/*");
                    whatsappIntentFinal.putExtra("android.intent.extra.STREAM", shareUri);
                } catch (IllegalArgumentException e2) {
                    StringBuilder stringBuilder5 = new StringBuilder();
                    stringBuilder5.append("The selected file can't be shared: ");
                    stringBuilder5.append(fileToShare.toString());
                    Log.e("File Selector", stringBuilder5.toString());
                }
            } else {
                whatsappIntentFinal.putExtra("android.intent.extra.STREAM", Uri.fromFile(fileToShare));
                whatsappIntentFinal.setType("image/*");
                whatsappIntentFinal.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(1);
            requestCode = LayoutRes.shareDialog;
            dialog.setContentView(requestCode);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // shareMsg stays empty for any package not listed here, so the texts are formatted
            // with an empty name.
            String str = "Instagram";
            if (packageName.equals("com.instagram.android")) {
                shareMsg = str;
            } else if (packageName.equals("com.facebook.katana")) {
                shareMsg = "Facebook";
            } else if (packageName.equals("com.twitter.android")) {
                shareMsg = "Twitter";
            } else if (packageName.equals("com.whatsapp")) {
                shareMsg = "Whatsapp";
            } else if (packageName.equals("com.facebook.orca")) {
                shareMsg = "Messenger";
            }
            // Each text is built by String.format with the display name as its single argument;
            // the install text gets the name upper-cased in the default locale.
            msg1 = String.format(activity.getString(StringRes.shareDialogTitle), shareMsg);
            msg2 = String.format(activity.getString(StringRes.shareDialogMessage), shareMsg);
            msg3 = String.format(activity.getString(StringRes.shareDialogInstall), shareMsg.toUpperCase());
            TextView txteheading = (TextView) dialog.findViewById(IdRes.shareDialogTitle);
            TextView txteSub = (TextView) dialog.findViewById(IdRes.shareDialogMessage);
            TextView txteNext = (TextView) dialog.findViewById(IdRes.shareDialogInstall);
            TextView close = (TextView) dialog.findViewById(IdRes.shareDialogClose);
            setUppercaseText(close, activity);
            // For right-to-left languages only the title and message are right-aligned; the
            // buttons keep their layout gravity.
            if (LocaleUtils.isRtlLanguage(activity)) {
                txteheading.setGravity(Gravity.RIGHT);
                txteSub.setGravity(Gravity.RIGHT);
            }
            txteheading.setText(msg1);
            txteSub.setText(msg2);
            txteNext.setText(msg3);
            dialog.show();
            // The install button closes the dialog before opening the store page for the same
            // package.
            txteNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    ShareIntentHelper.openAppListing(activity, packageName);
                }
            });
            TextView textView = (TextView) dialog.findViewById(IdRes.shareDialogShare);
            final Intent intent = whatsappIntentFinal;
            // If no activity accepts the generic share, the failure is only printed, and the
            // dialog closes either way.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();

                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Upper-cases the view's current text with the configuration locale. A null view or context
     * leaves the text unchanged.
     */
    public static void setUppercaseText(TextView textView, Context context) {
        if (textView != null) {
            if (context != null) {
                textView.setText(textView.getText().toString().toUpperCase(context.getResources().getConfiguration().locale));
            }
        }
    }
}
