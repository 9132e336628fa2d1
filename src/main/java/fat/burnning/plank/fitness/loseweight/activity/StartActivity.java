package fat.burnning.plank.fitness.loseweight.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.ads.SplashAdManager;
import app.promo.PrefsStore;
import fat.burnning.plank.fitness.loseweight.LWIndexActivity;

/**
 * The launcher: opens the onboarding guide for a new user, else the main screen, passing on whether
 * the app was opened from a notification. It starts loading the splash full-screen ad, which
 * FullAdHelper shows first at the next full-screen placement.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SplashAdManager.getInstance().isAdShowEnabled(this)) {
            SplashAdManager.getInstance().loadAd(this);
        }
        // The guide opens until its end consumes the new-user flag (PlanGuideFragment).
        boolean newUser = "yes".equals(PrefsStore.getThirtyDayFitString(this, "is_new_user", "yes"))
                || getIntent().getBooleanExtra("isNewUser", false)
                || PrefsStore.getBoolean2(this, "has_show_user_guide_debug", false);
        Intent intent = new Intent(this, newUser ? GuideActivity.class : LWIndexActivity.class);
        intent.putExtra(LWIndexActivity.EXTRA_FROM_DESKTOP, getIntent().getBooleanExtra(LWIndexActivity.EXTRA_FROM_DESKTOP, true));
        intent.putExtra("from_notification", getIntent().getBooleanExtra("from_notification", false));
        startActivity(intent);
        finish();
    }
}
