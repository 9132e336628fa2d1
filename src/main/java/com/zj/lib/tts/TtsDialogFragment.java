/*
 * Shows a dialog with a confirm button and a cancel button. onCreateView inflates the layout,
 * finds both buttons and wires them, so that each click runs the caller's listener, if one was
 * set, and then dismisses the dialog. The listeners are read at click time, so they can be set
 * before or after the view is created.
 */
package com.zj.lib.tts;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

public class TtsDialogFragment extends DialogFragment {
    private View confirmButton;
    private View cancelButton;
    private Activity activity;
    /**
     * Either listener may stay null; its button then only dismisses the dialog.
     */
    private View.OnClickListener confirmListener = null;
    private View.OnClickListener cancelListener = null;

    /**
     * Exceptions from dismiss() are printed and swallowed, so a button click never throws.
     */
    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews(View view) {
        confirmButton = view.findViewById(DialogIds.confirmId);
        cancelButton = view.findViewById(DialogIds.cancelId);
    }

    private void setupClicks() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confirmListener != null) {
                    confirmListener.onClick(v);
                }
                dismissSafely();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismissSafely();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout parameters of the XML root are not applied.
        View view = inflater.inflate(LayoutIds.dialogLayout,null);
        bindViews(view);
        setupClicks();
        // requireDialog works here because the dialog already exists when the view is created. The
        // no-title feature is requested before the dialog receives this view as its content, which
        // Window.requestFeature requires.
        requireDialog().getWindow().setBackgroundDrawableResource(DrawableIds.backgroundRes);
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    public void setOnConfirmClickListener(View.OnClickListener confirmListener){
        this.confirmListener = confirmListener;
    }

    public void setOnCancelClickListener(View.OnClickListener cancelListener){
        this.cancelListener = cancelListener;
    }
}
