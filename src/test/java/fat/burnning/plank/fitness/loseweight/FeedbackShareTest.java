/*
 * Robolectric tests that drive the settings tab's FAQ, feedback, share and rate rows, the
 * screenshot share helper and the rate prompt on the workout result page, and check the intents,
 * dialogs, views and stored rate count each produces. Helpers imported from SettingsTest open the
 * tab, click rows, idle the main looper and fetch the latest dialog or started activity. await
 * polls a condition while idling, because some results only appear after work finishes.
 * pickFromGallery and rate replay the user's steps through the add-picture cell and the rate
 * dialog so that several tests can share them. Rate tests first register the store package with
 * the shadow package manager.
 */
package fat.burnning.plank.fitness.loseweight;

import static fat.burnning.plank.fitness.loseweight.SettingsTest.click;
import static fat.burnning.plank.fitness.loseweight.SettingsTest.idle;
import static fat.burnning.plank.fitness.loseweight.SettingsTest.latestDialog;
import static fat.burnning.plank.fitness.loseweight.SettingsTest.settingsTab;
import static fat.burnning.plank.fitness.loseweight.SettingsTest.started;
import static fat.burnning.plank.fitness.loseweight.SettingsTest.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.alpha.activity.FeedbackActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.faqlib.activity.FAQActivity;
import com.cylalor.thirtydaylib.utils.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.function.Supplier;

import app.ads3.ShareHelper;
import app.result.api.ResultViewBridge;
import faq.ColorResources;
import fat.burnning.plank.fitness.loseweight.activity.ExerciseResultNewActivity;

/** FAQ, feedback, share and rate, from the settings tab where the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackShareTest {
    /**
     * Context for the shadow package manager and content resolver, and for strings and the rate
     * preferences read in the assertions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Idles the main looper until the condition holds (work done on the app's own threads), up to 5 s. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // 100 tries with a 50 ms sleep between them is where the 5 s limit comes from.
        for (int i = 0; i < 100; i++) {
            // Idling before reading runs callbacks that other threads have posted to the main
            // looper, so the condition can see their effects.
            idle();
            T result = value.get();
            // A result counts as found when it is non-null and not Boolean.FALSE, so a
            // Supplier<Boolean> works as a condition and a supplier of an object works as a
            // lookup; a condition that holds returns Boolean.TRUE.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(50);
        }
        // A timeout yields null, which callers turn into a failure with assertNotNull.
        return null;
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 4x4 ARGB bitmap compressed as PNG gives a small but valid image, built again on each
        // call so that every stream the supplier opens starts at byte 0.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private void installPlayStore() {
        PackageInfo store = new PackageInfo();
        // Only the package name is set, which is enough for the package manager to report this
        // package as installed.
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
    }

    @Test
    public void faqOpensFromSettingsAndAtTheGivenTabAndItem() throws Exception {
        LWIndexActivity activity = settingsTab();
        click(activity, R.id.setting_faq);
        assertNotNull(started(activity, FAQActivity.class));

        // This second start asks for tab 1, item 2; started() is read again after it, and that
        // intent is built into a live activity whose list and tabs are checked below.
        FAQActivity.start(activity, 1, 2, false);
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, started(activity, FAQActivity.class)).setup().get();
        RecyclerView items = faq.findViewById(R.id.faq_item_list);
        // The list may fill after setup, so this waits until an adapter is set and at least one
        // row is laid out before positions are read.
        assertNotNull(await(() -> items.getAdapter() != null && items.getChildCount() > 0));
        // rows: header, 5 items of tab 0, header, items of tab 1: tab 1 item 2 is row 9, at the top and expanded
        assertEquals(9, ((LinearLayoutManager) items.getLayoutManager()).findFirstVisibleItemPosition());
        // Only the requested row's expand container shows; the row after it stays collapsed.
        assertEquals(View.VISIBLE, expandView(items, 9).getVisibility());
        assertEquals(View.GONE, expandView(items, 10).getVisibility());
        RecyclerView tabs = faq.findViewById(R.id.faq_tab_list);
        // The selected tab's text takes the accent colour and the other tab's text does not, which
        // shows the tab index from the intent was applied.
        int accent = faq.getResources().getColor(ColorResources.accent);
        assertEquals(accent, ((TextView) tabs.getChildAt(1).findViewById(R.id.faq_tab_text)).getCurrentTextColor());
        assertNotEquals(accent, ((TextView) tabs.getChildAt(0).findViewById(R.id.faq_tab_text)).getCurrentTextColor());
    }

    private static void pickFromGallery(FeedbackActivity feedback, Uri picture) {
        RecyclerView images = feedback.findViewById(R.id.feedback_image_list);
        // The last cell of the image list is the add cell, so clicking it opens the picture source
        // choice.
        images.getChildAt(images.getChildCount() - 1).findViewById(R.id.feedback_image).performClick();
        idle();
        // Item 1 of the choice dialog is the gallery, which must start the pick with request code
        // 1002.
        SettingsTest.chooseItem(latestDialog(), 1);
        ShadowActivity.IntentForResult pick = startedForResult(feedback, 1002);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());   // pictures only
        assertEquals("image/*", pick.intent.getType());
        // The chosen Uri comes back as RESULT_OK data on the same request, as the gallery app
        // would return it.
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    private static View expandView(RecyclerView items, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so both
        // positions asked for must be on screen or this throws.
        return items.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.faq_expand_container);
    }

    @Test
    public void feedbackWithTextAndAPictureSendsAnEmailWithBothAttached() throws Exception {
        LWIndexActivity activity = settingsTab();
        click(activity, R.id.setting_feedback);
        ShadowActivity.IntentForResult started = startedForResult(activity, 602);
        // The feedback row must register the static callback before FeedbackActivity is built from
        // the started intent.
        assertNotNull(FeedbackActivity.getCallback());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, started.intent).setup().get();
        idle();
        View submit = feedback.findViewById(R.id.feedback_submit);
        // Submit stays hidden while the input is empty; setting text shows it at once, with no
        // idle needed.
        assertEquals(View.GONE, submit.getVisibility());
        ((EditText) feedback.findViewById(R.id.feedback_input)).setText("The timer stops");
        assertEquals(View.VISIBLE, submit.getVisibility());

        // the add cell opens the picture source choice; the gallery answers with a picture
        Uri tooBig = Uri.parse("content://com.android.providers.media.documents/document/image%3A6");
        // The stream holds no bytes but reports 20 << 20 = 20,971,520 available, so a size check
        // based on available() refuses it without real data.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(tooBig, () -> new ByteArrayInputStream(new byte[0]) {
            @Override
            public synchronized int available() {
                return 20 << 20;
            }
        });
        Uri pictureUri = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(pictureUri, () -> new ByteArrayInputStream(png()));
        RecyclerView images = feedback.findViewById(R.id.feedback_image_list);
        // a picture of 20 MB or more is refused with a message; the other one is added
        pickFromGallery(feedback, tooBig);
        // The refusal is seen only through the toast; await returns as soon as any toast exists.
        assertNotNull(await(ShadowToast::getLatestToast));
        pickFromGallery(feedback, pictureUri);
        // After the second pick the adapter must hold two items, and the count is polled because
        // the picture is read asynchronously.
        assertNotNull(await(() -> images.getAdapter().getItemCount() == 2));

        submit.performClick();
        // Request code 171 is the mail chooser; it is polled because the send intent is started
        // only after the attachments are prepared.
        ShadowActivity.IntentForResult mail = await(() -> startedForResult(feedback, 171));
        assertNotNull(mail);
        Intent intent = mail.intent;
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.getAction());
        assertEquals("feedback@mail.example", intent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(intent.getStringExtra(Intent.EXTRA_SUBJECT).contains(app.getString(R.string.app_name)));
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        // The body begins with the user's text and carries a line with the app version and device
        // model.
        assertTrue(text, text.startsWith("The timer stops") && text.contains("(App v1.0, Model "));
        ArrayList<Uri> streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The picked picture is attached as given, first, and a second file from the app's own
        // FileProvider follows it.
        assertEquals(2, streams.size());
        assertEquals(pictureUri, streams.get(0));
        assertTrue(streams.get(1).toString(), streams.get(1).getAuthority().endsWith(".fbFileProvider"));
        // the mail app covers the screen: feedback closes with the submitted result
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnStop(feedback);
        assertTrue(feedback.isFinishing());
        assertEquals(602, shadowOf(feedback).getResultCode());
    }

    @Test
    public void shareFromSettingsSendsTheStoreLink() {
        LWIndexActivity activity = settingsTab();
        click(activity, R.id.setting_share);
        // The share intent is wrapped in a chooser, so the predicate finds the chooser and the
        // send intent is unwrapped from its EXTRA_INTENT.
        Intent chooser = started(activity, i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
    }

    @Test
    public void screenshotShareBuildsAnImageIntent() throws Exception {
        // Write permission is granted up front so the helper can save the screenshot without
        // asking for it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LWIndexActivity activity = settingsTab();
        View content = activity.findViewById(android.R.id.content);
        // The bridge reports style 0 and returns views unchanged, so the activity's content view
        // is captured as it is.
        ShareHelper share = new ShareHelper(activity, content, new ResultViewBridge() {
            public int getStyle() {
                return 0;
            }

            public void setStyle(int style) {
            }

            public View wrapView(View view) {
                return view;
            }
        });
        share.notifyBanner(3, "My workout", "Done today");
        // The chooser is polled because it starts only after the screenshot file has been written.
        Intent chooser = await(() -> started(activity, i -> Intent.ACTION_CHOOSER.equals(i.getAction())));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image comes from the share library's FileProvider under the app's package name, as a
        // file named screen_shot.jpg.
        assertEquals(app.getPackageName() + ".xsharelib.fileprovider", image.getAuthority());
        assertTrue(image.getPath().endsWith("screen_shot.jpg"));
        assertEquals("Done today", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Depth-first search of the view tree that returns the first RatingBar it meets, or null when
     * there is none.
     */
    private static RatingBar ratingBar(View view) {
        if (view instanceof RatingBar) {
            return (RatingBar) view;
        }
        // The instanceof check sits in the loop condition, so a plain View ends the loop at once
        // and the method returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RatingBar found = ratingBar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Opens the rate dialog from the settings row, sets the stars and presses the positive button;
     * the dialog is returned so callers can tell it apart from any dialog that opens after it.
     */
    private AlertDialog rate(LWIndexActivity activity, int stars) {
        click(activity, R.id.setting_rate);
        AlertDialog dialog = latestDialog();
        ratingBar(dialog.getWindow().getDecorView()).setRating(stars);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    @Test
    public void rateWithLowStarsGoesToFeedbackAndThenHidesTheRow() {
        installPlayStore();
        LWIndexActivity activity = settingsTab();
        // Two stars opens a second dialog, checked by identity against the rate dialog, and sets
        // the stored rate count to 10.
        AlertDialog rateDialog = rate(activity, 2);
        AlertDialog feedback = latestDialog();
        assertTrue(feedback != rateDialog && feedback.isShowing());
        assertEquals(10, new SharePreferenceUtil(app).getRateCount());
        ((EditText) feedback.findViewById(R.id.edit_text)).setText("Too hard");
        // The send button must start an ACTION_SENDTO mail whose text begins with what the user
        // typed.
        feedback.findViewById(R.id.rate_3_send).performClick();
        Intent mail = started(activity, i -> Intent.ACTION_SENDTO.equals(i.getAction()));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Too hard"));
        // rated once: the settings tab no longer offers the row
        assertNull(settingsTab().findViewById(R.id.setting_rate));
    }

    @Test
    public void rateWithHighStarsOpensTheStorePage() {
        installPlayStore();
        LWIndexActivity activity = settingsTab();
        // Five stars must start an ACTION_VIEW aimed at the store package with the details page
        // for this app, set the count to 10 and close the dialog.
        rate(activity, 5);
        Intent store = started(activity, i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
        assertEquals(10, new SharePreferenceUtil(app).getRateCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The result page after a workout offers the rate dialog; five stars open the store page and end the prompts. */
    @Test
    public void resultPageOffersTheRateDialogAfterAWorkout() {
        installPlayStore();
        // The result page is built with no extras, and the rate dialog must already be showing
        // once the looper idles.
        Activity result = Robolectric.buildActivity(ExerciseResultNewActivity.class).setup().get();
        idle();
        AlertDialog dialog = latestDialog();
        ratingBar(dialog.getWindow().getDecorView()).setRating(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = started(result, i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
        assertEquals(10, new SharePreferenceUtil(app).getRateCount());
    }
}
