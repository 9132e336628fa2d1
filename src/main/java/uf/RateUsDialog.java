package uf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.cylalor.thirtydaylib.views.ThemedAlertDialog;

import app.transfer.TransferListener;
import fat.burnning.plank.fitness.loseweight.R;

/**
 * The five-star rate dialog. Four or five stars go to the store (listener.onProgress(stars)),
 * fewer to feedback (listener.onRetry(stars)); onStart/onFinish mark show and dismiss, and
 * onResult reports (category, action, stars) for analytics.
 */
public class RateUsDialog {
    private final Context context;
    private final boolean rateOnTap;
    private final boolean hideLater;
    private boolean cancelable = true;
    private boolean cancelableOutside = true;

    /**
     * @param rateOnTap when true a tap on the stars answers at once; otherwise the Rate button does
     * @param hideLater when true there is no "Later" button
     */
    public RateUsDialog(Context context, boolean rateOnTap, boolean hideLater) {
        this.context = context;
        this.rateOnTap = rateOnTap;
        this.hideLater = hideLater;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCancelableOutside(boolean cancelableOutside) {
        this.cancelableOutside = cancelableOutside;
    }

    public void show(Activity activity, final TransferListener listener) {
        final RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        // Whole steps make getRating a whole number, so the int cast drops nothing: 3.0 gives 3.
        ratingBar.setStepSize(1f);
        // Starting at zero means the Rate button without a star tap reports nothing, since answer
        // ignores 0.
        ratingBar.setRating(0f);
        LinearLayout container = new LinearLayout(activity);
        container.setGravity(Gravity.CENTER);
        container.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        AlertDialog.Builder builder = new ThemedAlertDialog.Builder(activity)
                .setTitle(R.string.rate_us)
                .setMessage(R.string.rate_us_message)
                .setView(container)
                .setCancelable(cancelable);
        builder.setPositiveButton(R.string.rate_us, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                answer(listener, (int) ratingBar.getRating());
            }
        });
        if (!hideLater) {
            // A null listener here just closes the dialog; onFinish is still reported through the
            // dismiss listener.
            builder.setNegativeButton(R.string.rate_us_later, null);
        }
        final AlertDialog dialog = builder.create();
        // Set on the created dialog, since the builder only takes the back-key cancel flag.
        dialog.setCanceledOnTouchOutside(cancelableOutside);
        // Every way out, including buttons, back, an outside tap and the dismiss after a star tap,
        // reports onFinish here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        if (rateOnTap) {
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                    // fromUser skips ratings set by code; a rating of 0 is no answer.
                    if (fromUser && rating > 0) {
                        // Closes at once, so no further stars can be tapped.
                        dialog.dismiss();
                        answer(listener, (int) rating);
                    }
                }
            });
        }
        try {
            dialog.show();
            if (listener != null) {
                // onStart is reported only after show succeeds.
                listener.onStart();
            }
        } catch (Exception e) {
            if (listener != null) {
                // The listener hears of the failure, then the exception is rethrown so the caller
                // sees it too.
                listener.onException(e);
            }
            throw e;
        }
    }

    private void answer(TransferListener listener, int stars) {
        // Nothing is reported with no listener or zero stars.
        if (listener == null || stars <= 0) {
            return;
        }
        // Analytics are reported before routing, for every answer.
        listener.onResult("rate_us", "stars", String.valueOf(stars));
        // 4 or 5 stars go to onProgress, 1 to 3 to onRetry.
        if (stars >= 4) {
            listener.onProgress(stars);
        } else {
            listener.onRetry(stars);
        }
    }
}
