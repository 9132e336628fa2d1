/*
 * Sends a local image file to a chosen app package. When that app is missing or cannot be started,
 * it falls back to a dialog that offers the store page or the system chooser. shareToApp is the
 * entry: for com.facebook.katana it shows a progress dialog and uploads first, and
 * ShareDownloadCallback later continues with the remote url; other packages go straight to
 * shareToAppInternal. That method builds one ACTION_SEND intent carrying either a FileProvider uri
 * or a link from buildShareUrl, then starts it for a result.
 */
package app.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cylalor.xsharelib.utils.XShareFileProvider;

import java.io.File;
import java.net.URLEncoder;
import java.util.Locale;

import share.ShareConfig;
import share2.IdRes;
import share2.LayoutRes;
import share2.StringRes;

/**
 * Share image to app utils
 *
 *  filePath = path to local file to share
 *  url = remote url for image (in case of facebook)
 */
public class ShareUtils {
    /**
     * Create Instagram app data folders
     */
    public static void createAppDataDirs() {
        // Creates five directories under external storage's Android/data folder for the
        // com.instagram.android package, each only when missing. The mkdirs results are ignored,
        // so a failure goes unreported.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        String newPath = path + "/Android/data/com.instagram.android" + "";

        File file1 = new File(newPath + "/files/videos" + "");
        if (!file1.exists()) {
            file1.mkdirs();
        }

        File file2 = new File(newPath + "/files/covers" + "");
        if (!file2.exists()) {
            file2.mkdirs();
        }

        File file3 = new File(newPath + "/files/music" + "");
        if (!file3.exists()) {
            file3.mkdirs();
        }

        File file4 = new File(newPath + "/files/rendered_videos" + "");
        if (!file4.exists()) {
            file4.mkdirs();
        }

        File file5 = new File(newPath + "/caches" + "");
        if (!file5.exists()) {
            file5.mkdirs();
        }
    }

    /**
     * Same as openAppStoreWithParams with no referrer.
     */
    public static void openAppStore(Context activity, String pack) {
        openAppStoreWithParams(activity, pack, null);
    }

    /**
     * When the store package com.android.vending is installed, tries up to three intents in turn:
     * its main activity with a market uri, the web url limited to that package, and the web url
     * for any handler. Without that package only the last is tried. Each failure is logged and
     * swallowed.
     */
    public static void openAppStoreWithParams(Context activity, String pack, String referrer) {
        String url = "market://details?id=" + pack;
        String webUrl = "https://play.google.com/store/apps/details?id=" + pack;
        // referrer is appended to both urls unchanged, so it must already carry its own separator
        // and encoding.
        if (referrer != null) {
            url = url + referrer;
            webUrl = webUrl + referrer;
        }
        if (isAppInstalled(activity, "com.android.vending")) {
            try {
                Uri uri = Uri.parse(url);
                Intent goToMarket = new Intent("android.intent.action.VIEW");
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the Context passed in is not
                // an Activity.
                goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                goToMarket.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
                goToMarket.setData(uri);
                activity.startActivity(goToMarket);
            }
            catch (Exception e) {
                e.printStackTrace();
                Log.e("Utils", "download app1");
                try {
                    Uri uri = Uri.parse(webUrl);
                    Intent marketIntent = new Intent("android.intent.action.VIEW");
                    marketIntent.setPackage("com.android.vending");
                    marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    marketIntent.setData(uri);
                    activity.startActivity(marketIntent);
                }
                catch (Exception e2) {
                    e2.printStackTrace();
                    Log.e("Utils", "download app2");
                    try {
                        Uri uri = Uri.parse(webUrl);
                        Intent intent2 = new Intent("android.intent.action.VIEW");
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent2.setData(uri);
                        activity.startActivity(intent2);
                    }
                    catch (Exception e4) {
                        e4.printStackTrace();
                        Log.e("Utils", "download app3");
                    }
                }
            }
        }
        else {
            try {
                Uri uri = Uri.parse(webUrl);
                Intent intent2 = new Intent("android.intent.action.VIEW");
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.setData(uri);
                activity.startActivity(intent2);
            }
            catch (Exception e) {
                e.printStackTrace();
                Log.e("Utils", "download app4");
            }
        }
    }

    /**
     * Builds the share page address from a fixed prefix and the image url as given. Then come the
     * URL-encoded title and description, a lowercase language-country tag, and the package name.
     * Only title and description are encoded. A locale en_US gives "en-us", and a locale without a
     * country gives "en-".
     */
    private static String buildShareUrl(Context act, String url, String title, String description) {
        String u = "https://share.example/share.html?imgUrl=";
        Locale locale = act.getResources().getConfiguration().locale;
        String lan = (locale.getLanguage() + "-" + locale.getCountry()).toLowerCase();
        String pkg = act.getPackageName();
        String result = String.format("%1$s%2$s&title=%3$s&description=%4$s&lan=%5$s&pkg=%6$s", u, url, URLEncoder.encode(title), URLEncoder.encode(description), lan, pkg);
        Log.e("--result url=", result);
        return result;
    }

    /**
     * All install checks in this class go through here.
     */
    public static boolean isAppInstalled(Context activity, String pack) {
        return AppUtils.isPackageInstalled(activity, pack);
    }

    /**
     * Share image via share dialog
     * @param act - Activity
     * @param filePath - file path
     * @param title - title
     * @param extraTitle - extra title
     * @param extraContent - extra content
     */
    public static void shareImage(Activity act, String filePath, String title, String extraTitle, String extraContent) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        File f = new File(filePath);
        Uri uri = null;
        // An existing file is attached as an image stream; a missing path falls back to a
        // text-only share with just subject and text.
        if (f.exists()) {
            try {
                // The FileProvider uri with a read grant is tried first, and a file uri is used if
                // the provider rejects the file.
                uri = FileProvider.getUriForFile(XShareFileProvider.getProviderContext(act), ShareConfig.fileProviderAuthority, f);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            catch (Exception e) {
                e.printStackTrace();
                try {
                    uri = Uri.fromFile(f);
                }
                catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // When no uri could be built, the method returns without sharing anything.
            if (uri == null) {
                return;
            }
            i.setType("image/*");
            i.putExtra(android.content.Intent.EXTRA_STREAM, uri);
        }
        else {
            i.setType("text/plain");
        }
        i.putExtra(android.content.Intent.EXTRA_SUBJECT, extraTitle);
        i.putExtra(android.content.Intent.EXTRA_TEXT, extraContent);
        // The system chooser lists every app that accepts the intent, titled with title.
        act.startActivity(Intent.createChooser(i, title));
    }

    /**
     * Share image via specific app
     * @param act - Activity
     * @param packString - pack string
     * @param filePath - file path
     * @param title - title
     * @param extraTitle - extra title
     * @param extraContent - extra content
     */
    public static void shareToApp(Activity act, final String packString, final String filePath, final String title, final String extraTitle, final String extraContent) {
        // A null activity makes the call a no-op.
        if (act == null) {
            return;
        }
        // Only com.facebook.katana goes through an upload. The progress dialog stays up until
        // ShareDownloadCallback dismisses it, and the share continues with the returned url.
        if (TextUtils.equals(packString, "com.facebook.katana")) {
            final ProgressDialog dialog = new ProgressDialog(act);
            String processing = act.getString(StringRes.progressMessage);
            dialog.setMessage(processing);
            dialog.show();
            FileUploader fu = new FileUploader(filePath, new ShareDownloadCallback(act, dialog, packString, filePath, title, extraTitle, extraContent));
            fu.startUpload();
        }
        else {
            // The empty url keeps shareToAppInternal off its link path, so the local file is
            // attached.
            shareToAppInternal(act, packString, filePath, "", title, extraTitle, extraContent);
        }
    }

    /**
     * Share to app internal
     * @param act - Activity
     * @param packString - pack string
     * @param filePath - file path
     * @param url - remote url
     * @param title - title
     * @param extraTitle - extra title
     * @param extraContent - extra content
     */
    static void shareToAppInternal(Activity act, final String packString, final String filePath, String url, final String title, final String extraTitle, final String extraContent) {
        String text = extraContent;
        boolean res = true;
        boolean insta = TextUtils.equals(packString, "com.instagram.android");
        boolean facebook = TextUtils.equals(packString, "com.facebook.katana");
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        // A missing target app or an empty path leaves res false, so this intent is never started
        // and the install dialog below takes over. With an empty path the call ends without any
        // UI.
        if (!isAppInstalled(act, packString) || TextUtils.isEmpty(filePath)) {
            res = false;
            if (!insta) {
                i.setType("text/plain");
            }
        }
        else {
            i.setPackage(packString);
            File f = new File(filePath);
            // For com.facebook.katana with an uploaded url, only text is sent. Newlines in
            // extraContent become spaces, and that text is replaced by a share link built from the
            // url, extraTitle and the flattened content.
            if (facebook && !TextUtils.isEmpty(url)) {
                i.setType("text/plain");
                text = extraContent.replace("\n", " ");
                text = buildShareUrl(act, url, extraTitle, text);
            }
            else {
                // From API 23 the file goes out through the FileProvider authority with a read
                // grant. An IllegalArgumentException, thrown when the file lies outside the
                // provider's configured paths, leaves the intent without a stream or type.
                if (Build.VERSION.SDK_INT >= 23) {
                    try {
                        Uri uri = FileProvider.getUriForFile(act, ShareConfig.fileProviderAuthority, f);
                        Log.e("File Selector", "The selected file shared: " + uri);
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        i.setDataAndType(uri, "image/*");
                        i.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                    catch (IllegalArgumentException e) {
                        Log.e("File Selector", "The selected file can't be shared: " + f.toString(), e);
                    }
                }
                else {
                    // Below API 23 a file uri is attached directly.
                    i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                    i.setType("image/*");
                    i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                }
            }
            // The directories are prepared only for com.instagram.android, and only after that
            // package is found installed.
            if (insta) {
                createAppDataDirs();
            }
        }
        // Subject and text go on every intent, including the link text built above.
        i.putExtra(android.content.Intent.EXTRA_SUBJECT, extraTitle);
        i.putExtra(android.content.Intent.EXTRA_TEXT, text);
        if (res) {
            // Request code 5 marks com.instagram.android shares and 4 marks all others, for the
            // activity's onActivityResult.
            int reqCode = insta ? 5 : 4;
            try {
                act.startActivityForResult(i, reqCode);
            }
            catch (ActivityNotFoundException e) {
                res = false;
            }
        }

        // Any exception while building the dialog is printed and swallowed, so a failure here ends
        // the call quietly.
        try {
            if (!res) {
                if (!TextUtils.isEmpty(filePath)) {
                    final Dialog dialog = new Dialog(act);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(LayoutRes.installDialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

                    String titleText;
                    String descriptionText;
                    String actionText;
                    // The display name stays empty for packages other than these five, so the
                    // formatted strings get an empty name.
                    String app = "";
                    if (packString.equals("com.instagram.android")) {
                        app = "Instagram";
                    }
                    else if (packString.equals("com.facebook.katana")) {
                        app = "Facebook";
                    }
                    else if (packString.equals("com.twitter.android")) {
                        app = "Twitter";
                    }
                    else if (packString.equals("com.whatsapp")) {
                        app = "Whatsapp";
                    }
                    else if (packString.equals("com.facebook.orca")) {
                        app = "Messenger";
                    }
                    // Each of these string resources is a format pattern with one placeholder for
                    // the app name; the button label gets the name in upper case.
                    String d = act.getString(StringRes.installDialogTitle);
                    titleText = String.format(d, app);

                    d = act.getString(StringRes.installDialogMessage);
                    descriptionText = String.format(d, app);

                    actionText = act.getString(StringRes.installDialogButton);
                    String s2 = String.format(actionText, app.toUpperCase());
                    final String text2 = s2;
                    TextView tvTitle = dialog.findViewById(IdRes.dialogTitle);
                    TextView tvDes = dialog.findViewById(IdRes.dialogMessage);
                    TextView btnInstall = dialog.findViewById(IdRes.installButton);
                    TextView btnCancel = dialog.findViewById(IdRes.cancelButton);
                    // The cancel label from the layout is upper-cased in the current locale.
                    uppercaseText(btnCancel, act);

                    // Title and message align right for the languages LocaleUtils treats as
                    // right-to-left.
                    if (LocaleUtils.isRtlLanguage(act)) {
                        tvTitle.setGravity(Gravity.RIGHT);
                        tvDes.setGravity(Gravity.RIGHT);
                    }

                    tvTitle.setText(titleText);
                    tvDes.setText(descriptionText);
                    btnInstall.setText(text2);
                    dialog.show();

                    // Install dismisses the dialog and opens the store page for the same package.
                    dialog.findViewById(IdRes.installButton).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            openAppStore(act, packString);
                        }
                    });
                    // shareText holds the text as finally built, so the chooser gets the same text
                    // the app intent carried.
                    final String shareText = text;
                    // Share falls back to the system chooser through shareImage, which attaches
                    // the file only if it exists.
                    dialog.findViewById(IdRes.shareButton).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            shareImage(act, filePath, title, extraTitle, shareText);
                            dialog.dismiss();
                        }
                    });
                    dialog.findViewById(IdRes.cancelButton).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the view's text with its upper-case form in the context's locale; a null view or
     * context leaves it unchanged. Any styling spans are dropped because the text is reset from a
     * plain String.
     */
    public static void uppercaseText(TextView textView, Context context) {
        if (textView == null || context == null) {
            return;
        }
        String text = textView.getText().toString();
        Locale locale = context.getResources().getConfiguration().locale;
        text = text.toUpperCase(locale);
        textView.setText(text);
    }
}
