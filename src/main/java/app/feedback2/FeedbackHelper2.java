/*
 * Gathers the user's feedback, a device summary and any attachments, and hands them to a mail app
 * through an ACTION_SEND_MULTIPLE intent. submitFeedback asks the FeedbackListener for the
 * recipient, app name and log data; its callback copies uriList and passes everything to an
 * AttachLogsTask run through ThreadUtils. That task calls back into startEmailIntent through the
 * access$startEmailIntent bridge once attachments are ready. startEmailIntent appends a one-line
 * device summary to the user's text, targets Gmail or the stock email app when one is installed,
 * and retries with no target package if that launch throws.
 */
package app.feedback2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import app.thread.ThreadUtils;

import apps.InstalledAppInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import listener.FeedbackInfoCallback;
import listener.FeedbackListener;

import k3.FeedbackStrings;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public final class FeedbackHelper2 {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Static bridge that lets AttachLogsTask reach the private startEmailIntent on the given
         * companion.
         */
        public static final void access$startEmailIntent(Companion companion, Activity context, String appName,
             String feedbackContent, String reasonSelectArray, String feedbackEmail, ArrayList resultUriList) {
            companion.startEmailIntent(context, appName, feedbackContent, reasonSelectArray, feedbackEmail,
                resultUriList);
        }

        /**
         * Submit the feedback information to either Gmail or the default mail app if Gmail cannot be found.
         * @param uriList Zero or more files to pass to the email.
         */
        public final void submitFeedback(Activity context, String feedbackContent, String reasonSelectArray,
             FeedbackListener feedbackListener, ArrayList<Uri> uriList, Function0<Unit> endListener) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(feedbackContent, "feedbackContent");
            Intrinsics.checkNotNullParameter(reasonSelectArray, "reasonSelectArray");
            Intrinsics.checkNotNullParameter(feedbackListener, "feedbackListener");
            Intrinsics.checkNotNullParameter(uriList, "uriList");
            Intrinsics.checkNotNullParameter(endListener, "endListener");

            // Nothing further happens until the listener calls onInfoReady; a listener that never
            // calls back sends no email and never triggers endListener.
            feedbackListener.requestInfo(context, new FeedbackInfoCallback() {
                @Override
                public void onInfoReady(final String feedbackEmail, final String appName, final String logContent,
                     String logFilePlusPath) {
                    Intrinsics.checkNotNullParameter(feedbackEmail, "feedbackEmail");
                    Intrinsics.checkNotNullParameter(appName, "appName");
                    Intrinsics.checkNotNullParameter(logContent, "logContent");
                    Intrinsics.checkNotNullParameter(logFilePlusPath, "logFilePlusPath");

                    // Copies the caller's URIs so the log archive added later goes into a separate
                    // list.
                    final ArrayList<Uri> resultUriList = new ArrayList<>(uriList);

                    // attach the file before sending email intent
                    ThreadUtils.createThread$default(false, false, null, null, 0, new AttachLogsTask(logContent,
                        logFilePlusPath, context, resultUriList, feedbackListener, appName, feedbackContent,
                        reasonSelectArray, feedbackEmail, endListener), 31, null);
                }
            });
        }

        public static void submitFeedback$default(Companion companion, Activity context, String feedbackContent,
             String reasonSelectArray, FeedbackListener feedbackListener, ArrayList uriList,
             Function0 endListener, int mask, Object marker) {
            // Bit 0x10 of mask marks uriList as omitted, in which case a new empty list is used;
            // the other bits and marker are not read. For example, mask 16 with a null uriList
            // still calls submitFeedback with an empty list.
            companion.submitFeedback(context, feedbackContent, reasonSelectArray, feedbackListener,
                (mask & 0x10) != 0 ? new ArrayList<>() : uriList, endListener);
        }

        private final void startEmailIntent(Activity context, String appName, String feedbackContent,
             String reasonSelectArray, String feedbackEmail, ArrayList<Uri> resultUriList) {
            // The body is the user's text, a blank line, the platform label and a parenthesised
            // summary; "Slow start" with no reasons becomes "Slow start", a blank line, the label,
            // then "(App 2.3, Model X1, OS v14, Screen 1080x2400, en _ US, GMT+01:00, G1)".
            StringBuilder sb = new StringBuilder(feedbackContent);
            sb.append("\n\n");
            sb.append(context.getString(FeedbackStrings.txt_platform));
            sb.append(Intrinsics.stringPlus("(App ", FeedbackHelper.Companion.getAppVersion(context)));
            sb.append(Intrinsics.stringPlus(", Model ", Build.MODEL));
            sb.append(Intrinsics.stringPlus(", OS v", Build.VERSION.RELEASE));
            // Taken from the current display metrics, so width and height follow the screen's
            // current orientation.
            String screen =  context.getResources().getDisplayMetrics().widthPixels + "x" +
                context.getResources().getDisplayMetrics().heightPixels;
            sb.append(Intrinsics.stringPlus(", Screen ", screen));
            // Language and country are joined with " _ ", giving for example "en _ US"; an empty
            // country gives "en _ ".
            Locale locale = context.getResources().getConfiguration().locale;
            sb.append(Intrinsics.stringPlus(", ", locale.getLanguage() + " _ " + locale.getCountry()));
            // Short name of the default time zone without daylight saving, such as "GMT+01:00".
            sb.append(Intrinsics.stringPlus(", ", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)));
            // Selected reasons are appended only when non-empty, so no bare ", " is left in the
            // summary.
            if (!TextUtils.isEmpty(reasonSelectArray)) {
                sb.append(Intrinsics.stringPlus(", ", reasonSelectArray));
            }
            // G1 when FeedbackHelper reports a store install, otherwise G0.
            String G = FeedbackHelper.Companion.isInstalledFromStore(context) ? "1" : "0";
            sb.append(Intrinsics.stringPlus(", G", G));
            sb.append(")");
            String emailTitle = context.getString(FeedbackStrings.txt_feedback_email_title, appName);
            Intrinsics.checkNotNullExpressionValue(emailTitle, "context.getString(R.stri\u2026ack_email_title, appName)");

            // Start email intent now
            try {
                // SEND_MULTIPLE with the generic octet-stream type lets EXTRA_STREAM carry zero or
                // more URIs of any file kind.
                final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("application/octet-stream");

                // EXTRA_EMAIL takes an array, so the single recipient is wrapped in one.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { feedbackEmail });

                intent.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
                intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, resultUriList);

                // Force to email app resolver if possible
                final InstalledAppInfo gmailApp = InstalledAppInfo.GMAIL;
                // Gmail is preferred, then the stock email app; if neither is installed no package
                // is set and the system picks a handler.
                if (FeedbackHelper.Companion.isAppInstalled(context, gmailApp)) {
                    intent.setPackage(gmailApp.getPackageName());
                } else {
                    final InstalledAppInfo emailApp = InstalledAppInfo.EMAIL_APP;
                    if (FeedbackHelper.Companion.isAppInstalled(context, emailApp)) {
                        intent.setPackage(emailApp.getPackageName());
                    }
                }
                // Both attempts use request code 171, so the activity's result handling sees the
                // same code either way.
                context.startActivityForResult(intent, 171);
            } catch (Exception e) {
                // Any exception from the targeted launch leads to a second attempt with the same
                // extras and no package set.
                e.printStackTrace();
                // Retry without forcing a specific email app
                try {
                    final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    intent.setType("application/octet-stream");

                    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { feedbackEmail });

                    intent.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
                    intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, resultUriList);
                    context.startActivityForResult(intent, 171);
                } catch (Exception ex) {
                    // Only a missing handler shows the toast; every other failure is just logged.
                    if(ex instanceof ActivityNotFoundException) {
                        Toast.makeText(context, context.getString(FeedbackStrings.txt_cannot_find_email_app), Toast.LENGTH_SHORT).show();
                    }
                    ex.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
            } catch (Error error) {
                error.printStackTrace();
            }
        }
    }
}
