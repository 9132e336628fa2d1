/*
 * Asks the user to confirm deleting a training in a fragment dialog with a cancel card and a
 * delete card. The host creates it with newInstance, registers a DeleteListener with setListener
 * and calls show; onCreateView inflates the layout, wires both cards to onClick and logs an event.
 * A delete tap dismisses and then calls onDeleteConfirmed, while cancel only dismisses. Every
 * dismissal goes through a state-loss tolerant path that does nothing when the dialog is not
 * showing.
 */
package app.training.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import fat.burnning.plank.fitness.loseweight.R;

import analytics.EventLogger;

public class DeleteTrainingDialog extends DialogFragment implements View.OnClickListener {

    private DeleteListener listener;
    private CardView cancelCard;
    private CardView deleteCard;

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
        cancelCard = parentView.findViewById(R.id.cv_cancel);
        deleteCard = parentView.findViewById(R.id.cv_delete);
        cancelCard.setOnClickListener(this);
        deleteCard.setOnClickListener(this);
    }

    public interface DeleteListener {
        void onDeleteConfirmed();
    }

    public DeleteTrainingDialog() {
    }

    public static DeleteTrainingDialog newInstance() {
        DeleteTrainingDialog fragment = new DeleteTrainingDialog();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.v7_alert_dialog_theme);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View parentView = layoutInflater.inflate(R.layout.dialog_my_training_delete, viewGroup);
        bindViews(parentView);
        // Runs once per view creation, so the click_delete event marks the dialog being shown, not
        // the delete tap.
        logDeleteClick();
        getDialog().getWindow().setBackgroundDrawableResource(R.color.no_color);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return parentView;
    }

    @Override
    public void dismiss() {
        // Always goes through dismissAllowingStateLoss, so closing after the host has saved its
        // state does not throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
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
            super.show(fragmentManager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logDeleteClick() {
        if (getContext() != null && isAdded()) {
            EventLogger.logEvent(getContext(), "mytraining", "click_delete");
        }
    }

    public void setListener(DeleteListener listener) {
        // The listener is a plain field, not part of the arguments, so it is lost and must be set
        // again if the system recreates the fragment.
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        if (getContext() == null || !isAdded()) {
            return;
        }

        if (v.getId() == R.id.cv_delete) {
            dismissSafely();
            if (listener != null) {
                listener.onDeleteConfirmed();
            }
        } else if (v.getId() == R.id.cv_cancel) {
            dismissSafely();
        }

    }
}
