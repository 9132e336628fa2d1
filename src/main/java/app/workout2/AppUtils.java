/*
 * Static helpers shared by the app's screens: unit and time formatting, layout margin tweaks,
 * resetting the stored challenge progress, and building the storage-low and rating dialogs. The
 * reset, tag and rating helpers read and write preferences through PrefsStore and
 * SharePreferenceUtil. The rating path builds a TransferListener whose callbacks open the store
 * page or the feedback dialog. toLocaleLower lowercases text only when the current TTS provider
 * says so.
 */
package app.workout2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.cylalor.thirtydaylib.utils.SharePreferenceUtil;
import com.cylalor.thirtydaylib.views.ThemedAlertDialog;

import ads.AdDebug;
import app.transfer.TransferListener;
import fat.burnning.plank.fitness.loseweight.R;
import tts.provider.TtsManager;
import tts.provider.TtsProvider;
import app.promo.AdPresenter;
import app.promo.PrefsStore;
import app.promo.StoreLauncher;
import app.promo.ViewUtils;
import workout.WorkoutConfig;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Random;

public class AppUtils {

    /**
     * Adding 0.5 before the int cast rounds a positive result to the nearest pixel, e.g. 10 dp at
     * density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
     */
    public static int dpToPx(Context context, float dp) {
        float px = dp * context.getResources().getDisplayMetrics().density;
        return (int) (px + 0.5f);
    }

    /**
     * Walks every muscle group and level pair. Each pair gets a last-day value of -1 and a
     * progress string of thirty comma-separated zeros. The shared plank-challenge time and records
     * are then zeroed.
     */
    public static void resetChallengeData(Context context) {
        for (int i = 0; i < WorkoutConfig.muscleGroups.length; i++) {
            for (int j = 0; j < WorkoutConfig.levelNames.length; j++) {
                PrefsStore.saveInt(context, categoryLastDayKey(i, j), -1);
                PrefsStore.saveString(context, ViewUtils.getProgressKey(i, j), "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0");
            }
        }
        ViewUtils.resetProgress(context);
        PrefsStore.setPlankChallengeTime(context, 0);
        PrefsStore.saveInt(context, "plank_challnege_best_record", 0);
        PrefsStore.saveInt(context, "plank_challenge_best_week_record", 0);
        PrefsStore.saveInt(context, "plank_challenge_last_record", 0);
    }

    /**
     * Below API 21 the view is left unchanged. Only ConstraintLayout, AppBarLayout and
     * CollapsingToolbarLayout params are adjusted; any other params type is ignored.
     */
    public static void addTopMargin(View view, int margin) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
            if (params == null) {
                return;
            }
            // The margin is added to the current value, so calling this twice on one view applies
            // the offset twice.
            params.topMargin += margin;
            view.setLayoutParams(params);
        } else if (layoutParams instanceof AppBarLayout.LayoutParams) {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) layoutParams;
            if (params == null) {
                return;
            }
            params.topMargin += margin;
            view.setLayoutParams(params);
        } else if (layoutParams instanceof CollapsingToolbarLayout.LayoutParams) {
            CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) layoutParams;
            if (params == null) {
                return;
            }
            params.topMargin += margin;
            view.setLayoutParams(params);
        }
    }

    public static void clearData() {
        ViewUtils.clearAll();
    }

    /**
     * For example, category 2 and level 1 give "Category2_Level1_lastday". resetChallengeData
     * writes -1 under this key.
     */
    public static String categoryLastDayKey(int category, int level) {
        return "Category" + category + "_Level" + level + "_lastday";
    }

    public static int getTagDayPos(Context context) {
        // Returns -1 when no day position has been stored.
        return PrefsStore.getInt2(context, "tag_day_pos", -1);
    }

    public static int getDefaultValue(Context context) {
        // Always returns 0; the context is not read.
        return 0;
    }

    /** Level, day and stage parts of the workout-start analytics tag (as in the result-page tag). */
    public static int getLevelTag(Context context) {
        return getTagLevelPos(context);
    }

    /**
     * Same value as getTagDayPos, so -1 when no day position is stored.
     */
    public static int getDayTag(Context context) {
        return getTagDayPos(context);
    }

    /**
     * Always 0, because getDefaultValue ignores its argument.
     */
    public static int getStageTag(Context context) {
        return getDefaultValue(context);
    }

    public static String formatDuration(Context context, long duration) {
        // Milliseconds are truncated to whole seconds and then to whole minutes. For example,
        // 90500 ms gives s = 90 and m = 1, so the result is "1 min".
        long s = duration / 1000;
        long m = s / 60;
        String formatString;
        // Under one minute both branches of the conditional produce the same seconds text.
        if (m == 0) {
            formatString = (s > 1 ? s + " " + context.getString(R.string.unit_secs) :
                    s + " " + context.getString(R.string.unit_secs));
        } else if (m > 1) {
            formatString = m + " " + context.getString(R.string.mins);
        } else {
            formatString = m + " " + context.getString(R.string.min);
        }
        return formatString;
    }

    public static String formatHoursMinutesSeconds(int i) {
        Locale locale = Locale.getDefault();
        // The default locale is switched to US while the DecimalFormat instances are built, then
        // restored. This keeps the "00" patterns in ASCII digits whatever the device locale.
        Locale.setDefault(Locale.US);
        String hours = new DecimalFormat("00").format(i / 3600);
        String minutes =
                new DecimalFormat("00").format((i % 3600) / 60);
        String seconds = new DecimalFormat("00").format((i % 3600) % 60);
        Locale.setDefault(locale);
        // The hours part is shown only from one hour up. For example, 3725 gives "01:02:05" and
        // 125 gives "02:05".
        return (i >= 3600 ? hours + ":" : "") + minutes + ":" + seconds;
    }

    public static int getTagLevelPos(Context context) {
        return PrefsStore.getInt2(context, "tag_level_pos", 0);
    }

    /**
     * Minutes are not capped at 59, so 3725 seconds gives "62:05".
     */
    public static String formatMinutesSeconds(int i) {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        String minutes =
                new DecimalFormat("00").format(i / 60);
        String seconds = new DecimalFormat("00").format(i % 60);
        Locale.setDefault(locale);
        return minutes + ":" + seconds;
    }

    public static void setTextOrEmpty(TextView textView, String str) {
        // Null or empty input becomes "", so the view is cleared rather than showing "null".
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        textView.setText(str);
    }

    public static int randomInt(int i) {
        // Returns a value from 0 to i - 1. Random.nextInt throws IllegalArgumentException when i
        // is zero or negative.
        return new Random().nextInt(i);
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so OK is the only exit. OK clears
     * the stored data and ends the process. Any exception while building or showing the dialog is
     * only printed.
     */
    public static void showStorageLowDialog(final Context context, String str) {
        try {
            AlertDialog.Builder builder = new ThemedAlertDialog.Builder(context);
            builder.setMessage(context.getString(R.string.phone_storage_low, str));
            builder.setCancelable(false);
            builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {

                @Override // android.content.DialogInterface.OnClickListener
                public void onClick(DialogInterface dialogInterface, int i) {
                    AppUtils.clearData();
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showRatingDialog(Activity activity) {
        // The rating prompt is shown only when AdDebug.isEnabled returns false for a key built
        // from the tab_mine and ad_privacy_policy strings.
        if (!AdDebug.isEnabled(activity, "\"" + activity.getString(R.string.tab_mine) + "\"-\"" + activity.getString(R.string.ad_privacy_policy) + "\"", false)) {
            RatePromptUtil.showRatingIfNeeded(activity, rateListener(activity));
        }
    }

    /** Four or five stars open the store page, fewer the feedback dialog; both set the rate count to 10. */
    public static TransferListener rateListener(final Activity activity) {
        // One preferences helper is created per listener and shared by both callbacks that update
        // the rate count.
        SharePreferenceUtil prefs = new SharePreferenceUtil(activity);
        return new TransferListener() {
                @Override
                public void onProgress(int i) {
                    // onProgress is the callback that opens the app's store listing.
                    StoreLauncher.getInstance().openUrl(activity, "https://play.google.com/store/apps/details?id=fat.burnning.plank.fitness.loseweight");
                    prefs.setRateCount(10);

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onRetry(int i) {
                    prefs.setRateCount(10);
                    // onRetry is the callback that shows the feedback dialog.
                    FeedbackDialog.showFeedbackDialog(activity);
                }

                @Override
                public void onResult(String str, String str2, String str3) {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onException(Throwable th) {
                }
            };
    }

    public static String toLocaleLower(Context context, String str) {
        try {
            // Lowercasing is enabled only when the current TTS provider is an AdPresenter whose
            // getEnabled returns true.
            TtsProvider provider = TtsManager.INSTANCE.getProvider();
            boolean lowerCase = false;
            if(provider instanceof AdPresenter) {
                lowerCase = ((AdPresenter) provider).getEnabled();
            }

            if (context != null && !TextUtils.isEmpty(str) && lowerCase) {
                // Lowercases using the locale of the context's resources configuration.
                str = str.toLowerCase(context.getResources().getConfiguration().locale);
            }
        } catch (Exception e) {
            // On any exception the original string is returned unchanged, because str is
            // reassigned only after toLowerCase succeeds.
            e.printStackTrace();
        }
        return str;
    }
}
