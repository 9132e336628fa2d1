/*
 * Builds the string configuration for the FAQ screen and opens that screen. createFaqConfig fills
 * a builder with hooks that localize the context, log events and send feedback from an activity.
 * It then adds two categories of question keys and the supported language codes. openFaq logs a
 * tap event and opens the page through AppServices.
 */
package app.workout2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import core.AppServices;
import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.views.FAQFinishDetailsView;
import app.display.StringConfig;
import id.FaqItem;
import analytics.EventTracker;
import app.promo.FeedbackUtil;
import language.LanguageStore;

import java.util.ArrayList;
import java.util.List;

public class FaqHelper {

    public static StringConfig createFaqConfig(Context context) {
        StringConfig.ConfigBuilder cb = new StringConfig.ConfigBuilder();
        cb.setName("faq2");
        cb.setStyle(R.string.app_name);
        // The resource hook is left empty. applyText forwards its event and label to EventTracker,
        // and onActivity sends feedback tagged "FAQ".
        cb.setHooks(new StringConfig.ConfigHooks() {
            @Override
            public Context wrapContext(Context context) {
                return LanguageStore.getLocalizedContext(context);
            }

            @Override
            public void applyResources(Context context, Resources resources) {
            }

            @Override
            public void applyText(Context context, String event, String label) {
                EventTracker.logEvent(context, event, label);
            }

            @Override
            public void onActivity(Activity activity) {
                FeedbackUtil.sendFeedback(activity, "FAQ");
            }
        });
        List<FaqItem> list = new ArrayList();
        list.add(new FaqItem("faq_how_often_exercise"));
        list.add(new FaqItem("faq_can_i_exercise_after_meal"));
        list.add(new FaqItem("faq_cannot_see_results"));
        list.add(new FaqItem("faq_too_easy_plank"));
        list.add(new FaqItem("faq_man_lose_too_hard"));
        // Each entry takes an icon, two string keys and its question list; both categories use the
        // same language icon.
        cb.addEntry(R.drawable.ic_language, "popular", "popular", list);
        List<FaqItem> list2 = new ArrayList();
        list2.add(new FaqItem("faq_man_lose_can_i_use"));
        // This item also carries FAQFinishDetailsView as its detail view class.
        list2.add(new FaqItem("faq_what_to_do_after_finish_x", FAQFinishDetailsView.class));
        list2.add(new FaqItem("faq_warmup_cooldown"));
        list2.add(new FaqItem("faq_what_if_miss_a_workout_day"));
        list2.add(new FaqItem("faq_no_reminder"));
        cb.addEntry(R.drawable.ic_language, "app_sin", "about_app", list2);
        cb.setEnabled(true);
        // The codes mix plain languages with language_region forms such as zh_CN and in_ID.
        cb.setLanguages(new String[]{"en", "de", "es", "fr", "fa", "it", "nl", "pt", "ru", "sv", "pl", "ja", "ko", "tr", "da", "ar", "in_ID", "uk", "zh_CN", "zh_TW", "vi"});
        return cb.build();
    }

    /**
     * Logs a fixed tap event, then opens the page with the true flag and the caller's source
     * label.
     */
    public static void openFaq(Activity activity, String from) {
        EventTracker.trackEvent(activity, "点击FAQ");
        AppServices.openPage(activity, true, from);
    }
}
