/*
 * Runs as a zero-argument Kotlin function that prepares diagnostic attachments and then opens the
 * feedback email. attachLogs first writes the supplied log text to logFilePlusPath, then zips that
 * path into the crash-log location from FeedbackHelper and appends the archive's content URI to
 * resultUriList. Each of these steps catches its own failure, so a bad log or zip only drops the
 * attachment. The last step is posted to the activity's UI thread, where finishSend reports status
 * 1, calls FeedbackHelper2.startEmailIntent and then endListener, in that order.
 */
package app.feedback2;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.widget.alpha.utils.FbFileProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import listener.FeedbackListener;

import java.io.File;
import java.util.ArrayList;

final class AttachLogsTask extends Lambda implements Function0 {
    final String logContent;
    final String logFilePlusPath;
    final Activity activity;
    /**
     * Receives the list that FeedbackHelper2 copied from the caller's uriList, so adding the
     * archive URI here leaves the caller's list untouched.
     */
    final ArrayList<Uri> resultUriList;
    final FeedbackListener feedbackListener;
    final String appName;
    final String feedbackContent;
    final String reasonSelectArray;
    final String feedbackEmail;
    final Function0<Unit> endListener;

    AttachLogsTask(String logContent, String logFilePlusPath, Activity activity, ArrayList<Uri> resultUriList, FeedbackListener feedbackListener, String appName, String feedbackContent, String reasonSelectArray, String feedbackEmail, Function0<Unit> endListener) {
        super(0);
        this.logContent = logContent;
        this.logFilePlusPath = logFilePlusPath;
        this.activity = activity;
        this.resultUriList = resultUriList;
        this.feedbackListener = feedbackListener;
        this.appName = appName;
        this.feedbackContent = feedbackContent;
        this.reasonSelectArray = reasonSelectArray;
        this.feedbackEmail = feedbackEmail;
        this.endListener = endListener;
    }

    @Override
    public Object invoke() {
        attachLogs();
        return Unit.INSTANCE;
    }

    /**
     * Runs on the UI thread; endListener is called only after startEmailIntent returns, and launch
     * errors are caught inside that method, so endListener still runs when no mail app opens.
     */
    private static final void finishSend(FeedbackListener feedbackListener, Activity context, String appName, String feedbackContent, String reasonSelectArray, String feedbackEmail, ArrayList resultUriList, Function0 endListener) {
        Intrinsics.checkNotNullParameter(feedbackListener, "$feedbackListener");
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(appName, "$appName");
        Intrinsics.checkNotNullParameter(feedbackContent, "$feedbackContent");
        Intrinsics.checkNotNullParameter(reasonSelectArray, "$reasonSelectArray");
        Intrinsics.checkNotNullParameter(feedbackEmail, "$feedbackEmail");
        Intrinsics.checkNotNullParameter(resultUriList, "$resultUriList");
        Intrinsics.checkNotNullParameter(endListener, "$endListener");
        feedbackListener.onStatus(1);
        FeedbackHelper2.Companion.access$startEmailIntent(FeedbackHelper2.Companion, context, appName, feedbackContent, reasonSelectArray, feedbackEmail, resultUriList);
        endListener.invoke();
    }

    public final void attachLogs() {
        // Null or empty log text skips the write, but zipping below still runs on whatever already
        // exists at logFilePlusPath.
        if (!TextUtils.isEmpty(logContent)) {
            // save activity logs
            try {
                FeedbackHelper.Companion.writeLogFile(logContent, logFilePlusPath);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        try {
            // Zip the logs and attach the archive
            String zipFilePlusPath = FeedbackHelper.Companion.getCrashLogPath(activity);

            ZipUtils.zipDirectory(logFilePlusPath, zipFilePlusPath);

            File zipFile = new File(zipFilePlusPath);
            // A missing or zero-length archive is not attached, so the email never carries an
            // empty zip.
            if (zipFile.exists() && zipFile.length() > 0) {
                Uri uri = FeedbackHelper.Companion.getFileUri(activity, zipFile, FbFileProvider.getAuthority(activity));
                // The URI is added only when hasSpaceFor accepts it against the entries already in
                // the list, with 5 * 5 * 1024 * 1024 = 26,214,400 bytes (25 MiB) as the last
                // argument.
                if (uri != null && FeedbackHelper.Companion.hasSpaceFor(activity, resultUriList, uri,
                        5 * 5 * 1024 * 1024)) {
                    resultUriList.add(uri);
                }
            }
        } catch (Throwable throwable) {
            // A failure while locating, zipping or wrapping the archive is only logged, and the
            // email is still sent with whatever URIs the list already holds.
            throwable.printStackTrace();
        }

        // Posted whether or not attaching succeeded, so the email is attempted either way; the
        // lambda hands the fields to finishSend because that method is static.
        activity.runOnUiThread(() -> finishSend(feedbackListener, activity, appName, feedbackContent, reasonSelectArray,
            feedbackEmail, resultUriList, endListener));
    }
}
