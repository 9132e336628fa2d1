/*
 * Dialog of five checkboxes that mirror static WorkoutConfig switches. Each toggle writes straight
 * back at once. Slots 0, 1, 3 and 4 map to showHints, soundEnabled, vibrateEnabled and
 * animationsEnabled. Slot 2 (cb_mobvista) is neither initialised from a setting nor matched by any
 * case, so toggling it changes nothing. The dialog is fully built in the constructor, and show
 * only adds a dismiss listener and displays it.
 */
package fat.burnning.plank.fitness.loseweight.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import fat.burnning.plank.fitness.loseweight.R;
import com.cylalor.thirtydaylib.views.ThemedAlertDialog;

import workout.WorkoutConfig;

public class DialogAdsSwitch {
    private AlertDialog dialog;
    /**
     * Literal-initialised final ints count as constants, which lets them serve as case labels in
     * the listener switch.
     */
    private final int admobExpressIndex = 0;
    private final int fanNativeIndex = 1;
    private final int admobAdvIndex = 3;
    private final int altamobIndex = 4;
    /**
     * Array size 5 covers indices 0 to 4; index 2 has no named constant and is filled directly.
     */
    private CheckBox[] checkBoxes = new CheckBox[5];

    public DialogAdsSwitch(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ads_switch, null);
        checkBoxes[admobExpressIndex] = view.findViewById(R.id.cb_admob_express);
        checkBoxes[fanNativeIndex] = view.findViewById(R.id.cb_fan_native);
        checkBoxes[2] = view.findViewById(R.id.cb_mobvista);
        checkBoxes[admobAdvIndex] = view.findViewById(R.id.cb_admob_adv);
        checkBoxes[altamobIndex] = view.findViewById(R.id.cb_altamob);
        // Initial states are set before the listeners are attached, so loading them does not write
        // back to WorkoutConfig.
        checkBoxes[0].setChecked(WorkoutConfig.showHints);
        checkBoxes[1].setChecked(WorkoutConfig.soundEnabled);
        checkBoxes[3].setChecked(WorkoutConfig.vibrateEnabled);
        checkBoxes[4].setChecked(WorkoutConfig.animationsEnabled);
        for (int i = 0; i<checkBoxes.length; i++){
            // A per-iteration copy is needed because the anonymous listener can only capture an
            // effectively final variable.
            int index = i;
            checkBoxes[index].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    switch (index){
                        case admobExpressIndex:
                            WorkoutConfig.showHints = isChecked;
                            break;
                        case fanNativeIndex:
                            WorkoutConfig.soundEnabled = isChecked;
                            break;
                        case admobAdvIndex:
                            WorkoutConfig.vibrateEnabled = isChecked;
                            break;
                        case altamobIndex:
                            WorkoutConfig.animationsEnabled = isChecked;
                            break;
                    }
                }
            });
        }
        AlertDialog.Builder builder = new ThemedAlertDialog.Builder(context);

        builder.setView(view);
        // The click handler is empty; AlertDialog dismisses itself after a button press, so CLOSE
        // just closes it and fires the dismiss listener.
        builder.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog = builder.create();

    }

    /**
     * Each call replaces any dismiss listener set by an earlier call on the same instance.
     */
    public void show(DialogInterface.OnDismissListener onDismiss) {
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
    }
}
