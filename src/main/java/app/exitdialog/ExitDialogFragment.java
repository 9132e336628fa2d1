/*
 * Shows an exit-confirmation dialog with a randomly or cyclically chosen message, sized as a share
 * of the screen, and reports button clicks to an ExitDialogListener. show advances the shared
 * message counter and skips showing again while the dialog is already visible. onCreateView builds
 * the message list, sizes the layout and wires the four buttons to onClick. Close and continue
 * report a result and dismiss, while quit and snooze only notify the listener, and every dismissal
 * ends in onDismiss calling the listener's dismiss.
 */
package app.exitdialog;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import analytics.EventTracker;

import app.workout.LocaleUtil;

import java.util.ArrayList;
import java.util.Random;

import res.BuildFlags;
import res.ColorIds;
import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

public class ExitDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * String resource ids of the six fixed messages plus an extra one in English locales; filled
     * in onCreateView.
     */
    private ArrayList<Integer> messageIds = new ArrayList<Integer>();
    private int dialogWidth, dialogHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        messageIds.add(StringIds.exitMessage1);
        messageIds.add(StringIds.exitMessage2);
        messageIds.add(StringIds.exitMessage3);
        messageIds.add(StringIds.exitMessage4);
        messageIds.add(StringIds.exitMessage5);
        messageIds.add(StringIds.exitMessage6);
        if (LocaleUtil.isEnglishLocale(getContext())) {
            messageIds.add(StringIds.exitMessageEnglish);
        }
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Sizes are 7/8 of the width and 70% of the height, or 90% of each on screens at most 480
        // px wide: a 1080x1920 screen gives 945x1344 and a 480x800 one gives 432x720.
        if (dialogHeight == 0 || dialogWidth == 0) {
            dialogWidth = screenWidth * 7 / 8;
            dialogHeight = screenHeight * 70 / 100;
            if (screenWidth <= 480) {
                dialogWidth = screenWidth * 9 / 10;
                dialogHeight = screenHeight * 90 / 100;
            }
        }
        View view = null;
        int id = LayoutIds.dialogLayout;
        try {
            view = LayoutInflater.from(getActivity()).inflate(id, container);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (view != null) {
            RelativeLayout dialogLayout = (RelativeLayout) view
                    .findViewById(ViewIds.dialogContainer);
            TextView messageText = (TextView) view.findViewById(ViewIds.messageView);
            Random rnd = new Random();
            int messageIndex = rnd.nextInt(messageIds.size());
            // In cyclic mode the counter replaces the random pick; show moves it before each
            // display through 1, 2, 3, 4, 5, 0, so the English-only message at index 6 is chosen
            // only at random.
            if (BuildFlags.cyclicMessages) {
                messageIndex = sCounter;
            }
            messageText.setText(getString(messageIds.get(messageIndex)));
            ImageView imageIcon = (ImageView) view.findViewById(ViewIds.iconView);
            view.findViewById(ViewIds.closeButton).setOnClickListener(this);
            view.findViewById(ViewIds.quitButton).setOnClickListener(this);
            view.findViewById(ViewIds.continueButton).setOnClickListener(this);
            TextView snooze = view.findViewById(ViewIds.snoozeButton);
            // setFlags replaces all paint flags with underline alone, so anti-aliasing has to be
            // switched back on afterwards.
            snooze.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            snooze.getPaint().setAntiAlias(true);
            snooze.setOnClickListener(this);
            try {
                int gif = DrawableIds.dialogIcon;
                imageIcon.setImageResource(gif);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            dialogLayout.getLayoutParams().width = dialogWidth;
            dialogLayout.getLayoutParams().height = dialogHeight;
            bindViews(view);
            prepareDialog();
            getDialog().getWindow().setBackgroundDrawableResource(ColorIds.windowBackground);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return view;
    }

    private void bindViews(View view) {
    }

    @Override
    public void dismiss() {
        // Routed through dismissAllowingStateLoss so dismissal is skipped when the dialog is not
        // showing.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            // Dismissing only a showing dialog avoids acting on a dialog that was never shown or
            // is already closed; any exception is printed and swallowed.
            if (getDialog() != null && getDialog().isShowing()) {
                super.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void prepareDialog() {
        isAdded();
    }

    /**
     * Close reports onResult(true) and continue reports onResult(false), both followed by
     * dismissal; quit and snooze call onQuit and onSnooze without dismissing; dismiss follows
     * every closing of the dialog.
     */
    public interface ExitDialogListener {
        void onResult(boolean quit);

        void onQuit();

        void onSnooze();

        void dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // cyclic messages
        if (BuildFlags.cyclicMessages) {
            // The counter is static, so it cycles across all instances, and it moves even when the
            // checks below skip showing.
            sCounter++;
            if (sCounter >= 6) {
                sCounter = 0;
            }
        }
        // A missing manager or an already visible dialog makes the call return without tracking
        // the display event.
        if (manager == null || getDialog() != null && getDialog().isShowing())
            return;
        try {
            EventTracker.trackEventValue(getActivity(), "运动退出弹窗", "显示");
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(ExitDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored unless isAdded() returns true.
        if (!isAdded()) {
            return;
        }
        int id = v.getId();
        if (id == ViewIds.closeButton) {
            EventTracker.trackEvent(getActivity(), "运动退出弹窗-点击" + "close");
            if (listener != null) {
                listener.onResult(true);
            }
            dismiss();
        } else if (id == ViewIds.quitButton) {
            EventTracker.trackEvent(getActivity(), "运动退出弹窗-点击" + "quit");
            if (listener != null) {
                listener.onQuit();
            }
        } else if (id == ViewIds.snoozeButton) {
            EventTracker.trackEvent(getActivity(), "运动退出弹窗-点击" + "snooze");
            if (listener != null) {
                listener.onSnooze();
            }
        } else if (id == ViewIds.continueButton) {
            EventTracker.trackEvent(getActivity(), "运动退出弹窗-点击" + "continue");
            if (listener != null) {
                listener.onResult(false);
            }
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every closing of the dialog, whether through the buttons or otherwise, notifies the
        // listener here before the fragment's own handling.
        if (listener != null) {
            listener.dismiss();
        }
        super.onDismiss(dialog);
    }

    public ExitDialogListener listener;
    /**
     * Shared by all instances; only used when cyclic messages are enabled, holding 0 to 5.
     */
    public static int sCounter = 0;
}
