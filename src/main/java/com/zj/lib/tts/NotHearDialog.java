package com.zj.lib.tts;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Asked after the test phrase was not heard: offers more engines or choosing another engine.
 * Each button runs its listener, if set, and the dialog closes.
 */
public class NotHearDialog extends DialogFragment {
    private View.OnClickListener moreEnginesListener;
    private View.OnClickListener chooseEngineListener;

    public void setMoreEnginesListener(View.OnClickListener listener) {
        this.moreEnginesListener = listener;
    }

    public void setChooseEngineListener(View.OnClickListener listener) {
        this.chooseEngineListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Listeners live in fields, so they are null after the system recreates the fragment, and
        // the buttons then only close the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.tts_not_hear_title)
                .setMessage(R.string.tts_not_hear_message)
                .setPositiveButton(R.string.tts_more_engines, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (moreEnginesListener != null) {
                            // The listener expects a View, so it gets the pressed Button, looked
                            // up by which.
                            moreEnginesListener.onClick(((AlertDialog) dialog).getButton(which));
                        }
                    }
                })
                .setNegativeButton(R.string.tts_choose_engine, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (chooseEngineListener != null) {
                            chooseEngineListener.onClick(((AlertDialog) dialog).getButton(which));
                        }
                    }
                })
                .create();
    }
}
