package fat.burnning.plank.fitness.loseweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.guide.MainFragment;
import app.promo.PrefsStore;

/**
 * Launch path for a user who has already been through onboarding.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensHomeTabWithThePlansForAReturningUser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Marks the user as returning, so the launch lands on the main screen instead of the
        // new-user flow.
        PrefsStore.saveString(context, "is_new_user", "no");
        Activity activity = StartApp.launch(StartApp.launcherIntent(context));

        assertEquals(LWIndexActivity.class, activity.getClass());
        Fragment home = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertTrue(home instanceof MainFragment);
        List<String> texts = StartApp.texts(activity);
        // The list of all texts is the failure message, so a missing label shows what was on
        // screen instead.
        assertTrue(texts.toString(), texts.contains("Beginner") && texts.contains("Intermediate") && texts.contains("Advanced"));
        // A fresh plan shows its first day with all 30 days left.
        assertTrue(texts.toString(), texts.contains("Day 1") && texts.contains("30 days left"));
    }
}
