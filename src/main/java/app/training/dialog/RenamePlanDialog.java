/*
 * Lets the user name or rename a training plan in a fragment dialog with a text field, a cancel
 * button and an OK button. newInstance stores the current name in the arguments. onCreateView
 * binds the views, and prefillNameField either puts that name in the field or, for an unnamed
 * plan, shows a numbered default name as the hint, using a counter kept in PrefsStore. OK takes
 * the typed text or falls back to the hint, refuses a name TrainingPlanStore reports, advances the
 * counter when the default was kept, dismisses and passes the name to the RenameResultListener.
 */
package app.training.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import fat.burnning.plank.fitness.loseweight.R;

import app.promo.TrainingPlanStore;
import app.promo.PrefsStore;

import analytics.EventLogger;
import analytics.EventTracker;

public class RenamePlanDialog extends DialogFragment implements View.OnClickListener {

    private EditText nameField;
    private RenameResultListener listener;
    private TextView cancelTv;
    private TextView okTv;
    /**
     * The counter value used for the hint, or -1 when an existing name was shown; the OK handler
     * saves the next counter only when this is positive.
     */
    private int suggestedIndex;
    /**
     * The hint text built from the counter, or empty when an existing name was shown.
     */
    private String defaultName;
    private String initialName;

    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews(View parentView) {
        nameField = parentView.findViewById(R.id.edit_name);
        cancelTv = parentView.findViewById(R.id.tv_cancel);
        okTv = parentView.findViewById(R.id.tv_ok);
        cancelTv.setOnClickListener(this);
        okTv.setOnClickListener(this);
    }

    public interface RenameResultListener {
        void onRenamed(String newName);
    }

    public RenamePlanDialog() {
    }

    private void readArguments() {
        final Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        initialName = arguments.getString("name");
    }
    public static RenamePlanDialog newInstance(String name) {
        Bundle bundle = new Bundle();
        // Written with putSerializable and read back with getString, which both work for the same
        // String value. A null or empty name sends prefillNameField to the default-name path.
        bundle.putSerializable("name", name);
        RenamePlanDialog fragment = new RenamePlanDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.v7_alert_dialog_theme);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View parentView = layoutInflater.inflate(R.layout.dialog_my_training_rename, viewGroup);
        bindViews(parentView);
        // Must follow bindViews because it writes into nameField; it also logs click_rename each
        // time the view is created.
        prefillNameField();
        getDialog().getWindow().setBackgroundDrawableResource(R.color.no_color);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return parentView;
    }

    @Override
    public void dismiss() {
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

    public void prefillNameField() {
        if (getContext() == null || !isAdded()) {
            return;
        }
        readArguments();
        EventLogger.logEvent(getContext(), "mytraining", "click_rename");
        int index = -1;
        String suggestedName = "";
        if (TextUtils.isEmpty(initialName)) {
            index = PrefsStore.getInt2(getContext(), "mytraining_rename_code", 1);
            // getInt2 yields 1 when no counter is stored. With the counter at 3, each character 1
            // in the plan_1 text becomes 3, and a counter of 12 inserts 12.
            suggestedName = getContext().getString(R.string.plan_1).replace("1", "" + index);
            nameField.setHint(suggestedName);
        } else {
            nameField.setText(initialName);
            Editable etext = nameField.getText();
            if (etext != null) {
                // Puts the cursor after the existing name, so typing appends to it.
                Selection.setSelection(etext, etext.length());
            }
        }
        defaultName = suggestedName;
        suggestedIndex = index;
    }

    public void setListener(RenameResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        if (getContext() == null || !isAdded()) {
            return;
        }

        if (v.getId() == R.id.tv_ok) {
            String newName = nameField.getText().toString().trim();
            if (TextUtils.isEmpty(newName)) {
                // An empty field falls back to the hint. If the hint is empty as well, OK returns
                // without doing anything and the dialog stays open.
                CharSequence hint = nameField.getHint();
                if (hint != null) {
                    String hintStr = hint.toString();
                    if (!TextUtils.isEmpty(hintStr)) {
                        newName = hintStr.trim();
                    }
                }
            }
            if (TextUtils.isEmpty(newName)) {
                return;
            }
            // When TrainingPlanStore.hasUnfinished reports the name, a toast is shown and the
            // dialog stays open for another try.
            if (TrainingPlanStore.hasUnfinished(getContext(), newName)) {
                Toast.makeText(getContext(), getContext().getString(R.string.plan_name_already_exists), Toast.LENGTH_LONG).show();
                return;
            }
            // advance the default-name counter only when the suggested name was kept
            if (TextUtils.equals(newName, defaultName) && suggestedIndex > 0) {
                // Example: the hint from counter 3 is kept, so 4 is stored and the next unnamed
                // plan is offered the name with 4. Typing any other name leaves the counter at 3.
                PrefsStore.saveInt(getContext(), "mytraining_rename_code", suggestedIndex + 1);
            }
            // Dismisses before calling back; with no listener set, the dialog just closes.
            dismissSafely();
            // Tracked after dismissal and before the listener check, so the event fires for every
            // accepted name, even with no listener.
            EventTracker.trackEvent(getContext(), "mytraining", "styleB_rename_ok");
            if (listener != null) {
                listener.onRenamed(newName);
            }
        } else if (v.getId() == R.id.tv_cancel) {
            dismissSafely();
        }

    }
}
