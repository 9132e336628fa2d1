/*
 * Asks in a fragment dialog whether to save changes, with a save button and a cancel button. The
 * host creates it with newInstance, sets a SaveChangesResultListener and shows it; onCreateView
 * binds both buttons and logs an event. Save dismisses and then calls onSave. Cancel dismisses and
 * then calls onDiscard, so cancel here means discarding rather than staying. Closing the dialog
 * with back or an outside tap calls neither method.
 */
package app.training.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import fat.burnning.plank.fitness.loseweight.R;

import analytics.EventLogger;

public class SaveChangesDialog extends DialogFragment implements View.OnClickListener {

    private SaveChangesResultListener listener;
    private TextView cancelTv;
    private TextView saveTv;

    /**
     * Wraps dismiss so that a failure while closing is printed rather than thrown out of a click
     * handler.
     */
    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews(View parentView) {
        cancelTv = parentView.findViewById(R.id.tv_cancel);
        saveTv = parentView.findViewById(R.id.tv_save);
        cancelTv.setOnClickListener(this);
        saveTv.setOnClickListener(this);
    }

    public interface SaveChangesResultListener {
        void onSave();
        void onDiscard();
    }

    public SaveChangesDialog() {
    }

    public static SaveChangesDialog newInstance() {
        SaveChangesDialog fragment = new SaveChangesDialog();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.v7_alert_dialog_theme);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View parentView = layoutInflater.inflate(R.layout.dialog_my_training_is_save, viewGroup);
        bindViews(parentView);
        // Logs under mytraining with the click_delete label each time the view is created.
        logSaveClick();
        getDialog().getWindow().setBackgroundDrawableResource(R.color.no_color);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return parentView;
    }

    @Override
    public void dismiss() {
        // Routes every dismissal through the state-loss tolerant path below.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            // Skips dismissal when no dialog is showing, so a second tap, or a dismiss after the
            // dialog has closed, does nothing.
            if (getDialog() != null && getDialog().isShowing()) {
                super.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        if (fragmentManager == null) {
            return;
        }
        if (getDialog() != null && getDialog().isShowing()) {//已经显示就不在显示
            return;
        }
        try {
            // Errors from the fragment transaction, such as showing after the host has saved its
            // state, are printed, not thrown.
            super.show(fragmentManager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logSaveClick() {
        if (getContext() != null && isAdded()) {
            EventLogger.logEvent(getContext(), "mytraining", "click_delete");
        }
    }

    public void setListener(SaveChangesResultListener listener) {
        // The listener is a plain field, so it is lost and must be set again if the system
        // recreates the fragment.
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        if (getContext() == null || !isAdded()) {
            return;
        }

        // Dismisses before calling back; with no listener set, the dialog just closes.
        if (v.getId() == R.id.tv_save) {
            dismissSafely();
            if (listener != null) {
                listener.onSave();
            }
        } else if (v.getId() == R.id.tv_cancel) {
            dismissSafely();
            if (listener != null) {
                listener.onDiscard();
            }
        }

    }
}
