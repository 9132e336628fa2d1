/*
 * Checks ads and the remove-ads purchase across screens: the settings purchase row, a banner,
 * full-screen placements, the splash ad, the workout rest page and the effect of a recorded
 * purchase. Screens are opened through the screens rule. BillingTestHook and PurchaseManager set
 * the process-wide purchase state that AdGate reports. Ads are recognised by the PlaceholderAds
 * text found anywhere in a view tree by texts. Every step that posts work is followed by idle, so
 * dialogs and loaded ads are in place before the assertions.
 */
package fat.burnning.plank.fitness.loseweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingTestHook;
import com.google.android.gms.ads.PlaceholderAds;
import com.zj.lib.tts.TtsManager2;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import adgate.AdGate;
import app.guide.RestFragment;
import app.promo.ViewUtils;
import app.workout.CountdownTimer;
import event.ActionEvent;
import event.ReadyFinishEvent;
import app.ads.FullScreenAdManager;
import app.ads.SplashAdManager;
import billing.PurchaseManager;
import fat.burnning.plank.fitness.loseweight.activity.LWDoActionActivity;
import fat.burnning.plank.fitness.loseweight.activity.LWHistoryActivity;
import fat.burnning.plank.fitness.loseweight.activity.SettingReminder;
import fat.burnning.plank.fitness.loseweight.activity.StartActivity;
import fat.burnning.plank.fitness.loseweight.mytraining.MyTrainingActionIntroActivity;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Every activity here is opened through this rule, either by class or as a tab of the main
     * screen.
     */
    @Rule
    public final Screens screens = new Screens();
    /**
     * Product id recorded as bought in the purchase test.
     */
    private static final String REMOVE_ADS = "fat.burnning.plank.fitness.loseweight.removeads";
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending"; // the remove-ads row shows only with the store installed
        shadowOf(ctx.getPackageManager()).installPackage(store);
    }

    @After
    public void tearDown() {
        BillingTestHook.clearPurchases(); // billing and the purchase state are process-wide
        // Running restore again after the purchases are cleared returns the ad-removal state to
        // the no-purchase case for the next test.
        PurchaseManager.INSTANCE.restore(ctx);
        // TtsManager2 is a shared instance, so the engine readyEngine started is stopped here.
        TtsManager2.getInstance(ctx).stopTts();
        idle();
    }

    /** Settings: the remove-ads row lists the product with its price; Buy is not paid, so ads stay; "why" explains. */
    @Test
    public void removeAdsRowBuyLeavesAdsOn() {
        Activity index = settings();
        assertEquals("$2.99", ((TextView) index.findViewById(R.id.tv_iap)).getText().toString());
        // The failure dialog is matched by its text anywhere in its window, and the row must stay
        // in the layout for another try.
        index.findViewById(R.id.ll_remove_ads).performClick();
        idle();
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertTrue(texts(failed.getWindow().getDecorView()).contains(ctx.getString(R.string.purchased_failed)));
        assertFalse(AdGate.INSTANCE.isRemoved());
        assertNotNull(index.findViewById(R.id.ll_remove_ads));
        index.findViewById(R.id.tv_why_remove_ads).performClick();
        idle();
        Dialog why = ShadowDialog.getLatestDialog();
        assertTrue(why.isShowing());
        assertNotNull(why.findViewById(R.id.rl_got)); // AdReseanDialog's content
    }

    /** A screen with a banner (reminder settings, speech engine ready) shows the placeholder ad. */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi") // screens 320 px wide or narrower get no banner
    public void bannerShowsPlaceholderAd() throws Exception {
        // With w360dp at xhdpi's density of 2, the screen is 720 px wide, above the 320 px limit
        // in the annotation's note.
        readyEngine();
        Activity screen = screens.open(SettingReminder.class);
        ViewGroup banner = screen.findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(texts(banner).contains(PlaceholderAds.TEXT));
    }

    /** The "action_list" placement: a loaded full-screen ad shows when the exercise list opens; closing it leaves the list on screen. */
    @Test
    public void fullScreenAdShowsAndCloses() {
        Activity index = screens.open(LWIndexActivity.class);
        // Loads the shared full-screen ad from the main screen; after the idle it must be ready
        // before the exercise list opens.
        FullScreenAdManager.getInstance().loadAd(index);
        idle();
        assertTrue(FullScreenAdManager.getInstance().isAdValid(index));
        Activity list = screens.open(MyTrainingActionIntroActivity.class);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertTrue(texts(ad.getWindow().getDecorView()).contains(PlaceholderAds.TEXT));
        ((ViewGroup) ad.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle();
        assertFalse(ad.isShowing());
        assertFalse(list.isFinishing());
        // Once shown, the ad is used up, and isAdValid stays false until another load.
        assertFalse(FullScreenAdManager.getInstance().isAdValid(index));
    }

    /** The app's start loads the splash ad; the next full-screen placement (entering the main screen) shows it. */
    @Test
    public void appStartLoadsTheSplashAdThatTheNextPlacementShows() {
        // Starting StartActivity alone loads the splash ad, and the idle lets the load complete.
        Activity start = screens.open(StartActivity.class);
        idle();
        assertTrue(SplashAdManager.getInstance().isAdValid(start));
        // Opening the main screen is the next full-screen placement, so the newest dialog must be
        // the splash ad.
        screens.open(LWIndexActivity.class);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertTrue(texts(ad.getWindow().getDecorView()).contains(PlaceholderAds.TEXT));
    }

    /** The workout screen preloads the rest/pause banner; the rest page shows the placeholder. */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi") // banners need 480 px of width
    public void restPageShowsThePreloadedBanner() {
        // At xhdpi, 360dp is 720 px, which clears the 480 px width. Plan 0 and day 0 pick the
        // routine the workout screen runs.
        ViewUtils.setCurrentPlan(ctx, 0);
        ViewUtils.setCurrentDay(ctx, 0);
        LWDoActionActivity run = screens.open(LWDoActionActivity.class);
        // With the countdown disabled and stopped, the run moves on only through the two events
        // posted next.
        CountdownTimer.getInstance().disable();
        CountdownTimer.getInstance().stop();
        EventBus.getDefault().post(new ReadyFinishEvent());
        EventBus.getDefault().post(new ActionEvent());
        idle();
        // The first RestFragment found ends the test, and its content_layout must hold the
        // placeholder; finding none fails.
        for (Fragment page : run.getSupportFragmentManager().getFragments()) {
            if (page instanceof RestFragment) {
                assertTrue(texts(page.getView().findViewById(R.id.content_layout)).contains(PlaceholderAds.TEXT));
                return;
            }
        }
        throw new AssertionError("no rest page");
    }

    /** The history screen shows the "exercise_history" placement, loaded through the app's Admob interstitial adapter. */
    @Test
    public void historyPlacementShowsTheAdOfTheAppsAdapter() {
        // A full-screen ad is loaded from the main screen before the history screen opens and
        // shows it.
        FullScreenAdManager.getInstance().loadAd(screens.open(LWIndexActivity.class));
        idle();
        screens.open(LWHistoryActivity.class);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertTrue(texts(ad.getWindow().getDecorView()).contains(PlaceholderAds.TEXT));
        // AdmobInterstitial's floor-id queue keeps the id that loaded (the first one it picks: #3).
        assertEquals("full_ads_high_3", ctx.getSharedPreferences("XAdmobConfig", Context.MODE_PRIVATE)
                .getString("last_id_FullAds_a-i-h", ""));
    }

    /** With a purchase recorded at billing, the app's purchase check removes the ads: no row, no banner, no full-screen ad. */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void recordedPurchaseRemovesAds() throws Exception {
        // Records the purchase in billing only; AdGate changes once restore reads it back.
        BillingTestHook.recordPurchase(REMOVE_ADS);
        PurchaseManager.INSTANCE.restore(ctx); // what the app start runs
        idle();
        assertTrue(AdGate.INSTANCE.isRemoved());
        Activity index = settings();
        // The remove-ads row is gone from the settings layout, not only hidden.
        assertNull(index.findViewById(R.id.ll_remove_ads));
        readyEngine();
        Activity screen = screens.open(SettingReminder.class);
        // The banner container stays empty although the speech engine is ready.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.ad_layout)).getChildCount());
        // A load request after removal must not produce a usable ad.
        FullScreenAdManager.getInstance().loadAd(screen);
        idle();
        assertFalse(FullScreenAdManager.getInstance().isAdValid(screen));
    }

    private Activity settings() {
        // Settings is tab 4 of the main screen.
        return screens.tab(4);
    }

    /** An installed engine, started and initialised as at the app's start. */
    private void readyEngine() throws Exception {
        // Registers a service for the TTS engine intent with the default category, so engine
        // lookups through the package manager find it.
        ComponentName engine = new ComponentName("com.google.android.tts", "com.google.android.tts.service.GoogleTTSService");
        IntentFilter filter = new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(ctx.getPackageManager()).addServiceIfNotPresent(engine);
        shadowOf(ctx.getPackageManager()).addIntentFilterForService(engine, filter);
        // Makes the default locale report as available to the shadow engine.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        // Stopping the current engine lets the main screen's start set up a fresh one, whose init
        // listener is then called with SUCCESS by hand.
        TtsManager2.getInstance(ctx).stopTts();
        screens.open(LWIndexActivity.class);
        shadowOf(TtsManager2.getInstance(ctx).tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Polls readiness up to 100 times, 20 ms apart, about 2 s, without idling the looper; it
        // returns quietly if the engine never reports ready.
        for (int i = 0; i < 100 && !com.zj.lib.tts.TtsManager.getInstance().isReady(ctx); i++) {
            Thread.sleep(20);
        }
    }

    /**
     * Collects the text of every TextView in the tree, the view itself first and then its children
     * depth first; TextView subclasses such as Button count too.
     */
    private static java.util.List<String> texts(View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Runs the tasks queued on the paused main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
