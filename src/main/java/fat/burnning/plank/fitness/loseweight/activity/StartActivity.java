package fat.burnning.plank.fitness.loseweight.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import fat.burnning.plank.fitness.loseweight.LWIndexActivity;

/**
 * The launcher: opens the main screen, passing on whether the app was opened from a notification.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, LWIndexActivity.class);
        intent.putExtra(LWIndexActivity.EXTRA_FROM_DESKTOP, getIntent().getBooleanExtra(LWIndexActivity.EXTRA_FROM_DESKTOP, true));
        intent.putExtra("from_notification", getIntent().getBooleanExtra("from_notification", false));
        startActivity(intent);
        finish();
    }
}
