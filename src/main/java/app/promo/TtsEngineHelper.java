/*
 * Picks how speech is produced. One mode enables TtsManager's provider when it is an AdPresenter;
 * the other uses audio packs, checked through AudioVerifyPrefs and WorkoutDownloader, with
 * TtsSpeaker's cache flag choosing one of two voice sets. The choice is stored under
 * "tts_engine_select_type" in PrefsStore: -1 means unset, 0 the provider, 1 the set with the cache
 * flag false, and 2 the set with it true. syncTtsEngineSelection applies and repairs that choice,
 * chooseTtsEngine only computes a number from it, and getDefaultSpeakerName reads the applied
 * state back as a display name.
 */
package app.promo;

import android.content.Context;
import android.content.res.Resources;

import analytics.EventTracker;
import app.audio.TtsSpeaker;
import app.ids.StringIds;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import app.audio2.AudioVerifyPrefs;
import tts.provider.TtsManager;

import java.util.ArrayList;
import java.util.Locale;

public final class TtsEngineHelper {
    public static final TtsEngineHelper INSTANCE = new TtsEngineHelper();
    private static final Locale localeEnBr = new Locale("en", "BR");
    private static final Locale localeEsMx = new Locale("es", "MX");
    private static final Locale localePtBr = new Locale("pt", "BR");
    /**
     * Each list holds a single element, the whole comma-joined string.
     */
    private static final ArrayList<String> supportedLangsAll = CollectionsKt.arrayListOf(new String[]{"en,es,pt"});
    private static final ArrayList<String> supportedLangsEnPt = CollectionsKt.arrayListOf(new String[]{"en,pt"});

    private TtsEngineHelper() {
    }

    public final void syncTtsEngineSelection(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        int selectedType = PrefsStore.getInt2(context, "tts_engine_select_type", -1);
        if (selectedType == -1) {
            // With no stored choice the cache flag follows the gender: user_gender 1 means true,
            // and anything else, including the default 2, means false.
            boolean playAudioManTmp = PrefsStore.getInt2(context, "user_gender", 2) == 1;
            // Mask 4 leaves the third argument at its default value.
            if (AudioVerifyPrefs.isBaseZipOk(context, playAudioManTmp) && WorkoutDownloader.isLanguageEnabled$default(context, playAudioManTmp, null, 4, null)) {
                TtsSpeaker.INSTANCE.setCacheEnabled(playAudioManTmp);
                INSTANCE.setUsingTts(false);
                // The flag is read back after setting it, so type 2 is saved for true and 1 for
                // false. For example, user_gender 1 with no usable true set but a usable false set
                // takes the next branch and saves 1.
                if (TtsSpeaker.INSTANCE.getCacheEnabled()) {
                    PrefsStore.saveInt(context, "tts_engine_select_type", 2);
                } else {
                    PrefsStore.saveInt(context, "tts_engine_select_type", 1);
                }
            } else if (AudioVerifyPrefs.isBaseZipOk(context, !playAudioManTmp) && WorkoutDownloader.isLanguageEnabled$default(context, !playAudioManTmp, null, 4, null)) {
                TtsSpeaker.INSTANCE.setCacheEnabled(!playAudioManTmp);
                INSTANCE.setUsingTts(false);
                if (TtsSpeaker.INSTANCE.getCacheEnabled()) {
                    PrefsStore.saveInt(context, "tts_engine_select_type", 2);
                } else {
                    PrefsStore.saveInt(context, "tts_engine_select_type", 1);
                }
            } else {
                // No type is saved here, so the next call evaluates the unset case again.
                INSTANCE.setUsingTts(true);
            }
        } else if (selectedType == 0) {
            INSTANCE.setUsingTts(true);
        } else if (selectedType == 1) {
            // A stored type keeps its voice set while that set's base audio is usable; otherwise
            // it switches to the other set and saves that type. If neither set is usable, nothing
            // changes.
            if (AudioVerifyPrefs.isBaseZipOk(context, false)) {
                INSTANCE.setUsingTts(false);
                TtsSpeaker.INSTANCE.setCacheEnabled(false);
            } else if (AudioVerifyPrefs.isBaseZipOk(context, true)) {
                INSTANCE.setUsingTts(false);
                TtsSpeaker.INSTANCE.setCacheEnabled(true);
                PrefsStore.saveInt(context, "tts_engine_select_type", 2);
            }
        } else if (selectedType != 2) {
            INSTANCE.setUsingTts(true);
            PrefsStore.saveInt(context, "tts_engine_select_type", 0);
        } else if (AudioVerifyPrefs.isBaseZipOk(context, true)) {
            INSTANCE.setUsingTts(false);
            TtsSpeaker.INSTANCE.setCacheEnabled(true);
        } else if (AudioVerifyPrefs.isBaseZipOk(context, false)) {
            INSTANCE.setUsingTts(false);
            TtsSpeaker.INSTANCE.setCacheEnabled(false);
            PrefsStore.saveInt(context, "tts_engine_select_type", 1);
        }
        TtsManager ttsManager = TtsManager.INSTANCE;
        if (ttsManager.getProvider() instanceof AdPresenter) {
            // Read again after the branches above so the log shows the saved type; apply has
            // already updated memory.
            int selectedType2 = PrefsStore.getInt2(context, "tts_engine_select_type", -1);
            String str = "usingTTS1=" + ((AdPresenter) ttsManager.getProvider()).getEnabled() + ",isPlayAudioMan=" + TtsSpeaker.INSTANCE.getCacheEnabled() + ",selectedType=" + selectedType2;
            CrashLogger.appendLog(context, str);
            EventTracker.logEvent(context, "selectDefaultTTS", str);
        }
    }

    public final int chooseTtsEngine(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Returns 1 when the language is enabled for the true flag, 2 when it is enabled for the
        // false flag, and -1 otherwise, without saving anything; these numbers are the reverse of
        // the stored types. Unlike syncTtsEngineSelection, only the unset case checks the base
        // audio.
        int selectedType = PrefsStore.getInt2(context, "tts_engine_select_type", -1);
        if (selectedType == -1) {
            // Example: no stored type, user_gender 2 and a false set that is not ready. The man
            // branch is skipped, and 2 is returned if the false language is enabled, else -1.
            boolean playAudioManTmp = PrefsStore.getInt2(context, "user_gender", 2) == 1;
            if (AudioVerifyPrefs.isBaseZipOk(context, playAudioManTmp) && WorkoutDownloader.isLanguageEnabled$default(context, playAudioManTmp, null, 4, null)) {
                return -1;
            }
            if (playAudioManTmp && WorkoutDownloader.isLanguageEnabled$default(context, true, null, 4, null)) {
                return 1;
            }
            if (!WorkoutDownloader.isLanguageEnabled$default(context, false, null, 4, null)) {
                return -1;
            }
            return 2;
        } else if (selectedType == 0) {
            return -1;
        } else {
            // Type 1 prefers the false set's language and type 2 the true set's, each falling back
            // to the other.
            if (selectedType == 1) {
                if (WorkoutDownloader.isLanguageEnabled$default(context, false, null, 4, null)) {
                    return 2;
                }
                if (WorkoutDownloader.isLanguageEnabled$default(context, true, null, 4, null)) {
                    return 1;
                }
                return -1;
            } else if (selectedType != 2) {
                return -1;
            } else {
                if (WorkoutDownloader.isLanguageEnabled$default(context, true, null, 4, null)) {
                    return 1;
                }
                if (!WorkoutDownloader.isLanguageEnabled$default(context, false, null, 4, null)) {
                    return -1;
                }
                return 2;
            }
        }
    }

    public final void setUsingTts(boolean enabled) {
        TtsManager ttsManager = TtsManager.INSTANCE;
        // Does nothing when the provider is not an AdPresenter.
        if (ttsManager.getProvider() instanceof AdPresenter) {
            ((AdPresenter) ttsManager.getProvider()).setEnabled(enabled);
        }
    }

    public final String getDefaultSpeakerName(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        TtsManager ttsManager = TtsManager.INSTANCE;
        AdPresenter adPresenter = null;
        if (ttsManager.getProvider() instanceof AdPresenter) {
            adPresenter = (AdPresenter) ttsManager.getProvider();
        }
        String defaultSpeaker;
        // A missing or disabled AdPresenter falls through to the voice names, chosen by the cache
        // flag: true gives name_male and false gives name_female.
        if (adPresenter == null ? false : adPresenter.getEnabled()) {
            defaultSpeaker = context.getResources().getString(StringIds.td_default_text);
            Intrinsics.checkNotNullExpressionValue(defaultSpeaker, "context.resources.getStr\u2026R.string.td_default_text)");
            return defaultSpeaker;
        }
        boolean playAudioMan = TtsSpeaker.INSTANCE.getCacheEnabled();
        Resources resources = context.getResources();
        if (playAudioMan) {
            defaultSpeaker = resources.getString(StringIds.name_male);
            Intrinsics.checkNotNullExpressionValue(defaultSpeaker, "context.resources.getString(R.string.name_male)");
            return defaultSpeaker;
        } else {
            defaultSpeaker = resources.getString(StringIds.name_female);
            Intrinsics.checkNotNullExpressionValue(defaultSpeaker, "context.resources.getString(R.string.name_female)");
            return defaultSpeaker;
        }
    }
}
