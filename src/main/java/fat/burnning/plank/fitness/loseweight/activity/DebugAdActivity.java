package fat.burnning.plank.fitness.loseweight.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import fat.burnning.plank.fitness.loseweight.dialog.DialogAdsSwitch;

/**
 * Debug host of the ad switches (DialogAdsSwitch); closes with the dialog.
 */
public class DebugAdActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new DialogAdsSwitch(this).show(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }
}
