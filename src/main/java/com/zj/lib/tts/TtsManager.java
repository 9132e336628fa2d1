/*
 * Entry point for text-to-speech: a lazily created singleton that checks the mute settings, picks
 * and saves a default engine, and passes speaking, stopping and readiness on to TtsManager2,
 * TtsState, TtsSettings and SoundPlayer. init stores the event listener, then either opens a
 * no-engine guide or sets up TtsManager2. It also fills in a default engine when none is saved and
 * installs a one-shot ready action. speak, stop, toggleEnabled and release all act on the same
 * shared TtsManager2, and events go to the listener set by the latest init.
 */
package com.zj.lib.tts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.Locale;

import callback.NameListener;
import callback.ProblemCallback;
import callback.TtsCallback;
import callback.TtsDoneCallback;

public class TtsManager {


    public interface TtsListener {
        void onEvent(String event, String val);
    }

    public boolean ready = false;
    public TtsListener listener;
    // Shows the no-TTS guide's "switch" button (TTSNotFoundActivity).
    public boolean showSwitchButton = false;
    // Told when the user reports a problem at the end of the no-TTS guide.
    public ProblemCallback problemCallback;

    public TtsCallback callback;

    private TtsManager() {
    }

    /**
     * A saved engine name counts as already checked. An empty one starts detection, which may save
     * the Google engine, the Samsung engine or the first installed one.
     */
    private void initEngineIfNeeded(Context context) {
        TtsSettings settings = TtsSettings.INSTANCE;
        if (TextUtils.isEmpty(settings.getTtsEngineName())) {
            detectDefaultEngine(context);
        } else {
            settings.setHasCheckedDefaultEngine(true);
        }
    }

    public static TtsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private synchronized void initInternal(final Context context, Locale locale, Class<?> activity, TtsListener listener, final TtsDoneCallback doneCallback, boolean cancelSound, boolean isForeign) {
        getInstance().listener = listener;
        // With no engines installed, only the no-TTS guide (the activity class) is opened; nothing
        // else is touched, including the disabled flag and any earlier pendingAction.
        if (!TtsManager2.hasEngines(context)) {
            showNoEngineGuide(context, activity);
            return;
        }
        // The locale and selectingEngine are set before initEngineIfNeeded runs, because detection
        // reads selectingEngine to decide whether to show the no-engine dialog.
        TtsManager2.getInstance(context).locale = locale;
        TtsManager2.getInstance(context).selectingEngine = cancelSound;
        initEngineIfNeeded(context);

        TtsManager2.getInstance(context).init(activity);
        String ttsEngineName = TtsSettings.INSTANCE.getTtsEngineName();
        // isForeign skips the filter; the public init passes true, so from there disabled is
        // always reset to false.
        if(!isForeign && TTSFilter.isDisabled(context, ttsEngineName)){
            Log.e("TTSInit","tts " + ttsEngineName + " is disable");
            TtsManager2.getInstance(context).disabled = true;
        } else {
            TtsManager2.getInstance(context).disabled = false;
        }
        // The ready action runs the optional done callback and then clears pendingAction.
        TtsManager2.getInstance(context).pendingAction = new TtsManager2.ReadyAction() {
            @Override
            public void onReady() {
                if(doneCallback != null){
                    doneCallback.onDone();
                }
                TtsManager2.getInstance(context).pendingAction = null;
            }
        };
    }

    /**
     * Opens the no-TTS guide activity unless the user chose to ignore it. From a non-activity
     * context it starts in a new task.
     */
    private void showNoEngineGuide(Context context, Class<?> guide) {
        if (guide == null || TtsSettings.INSTANCE.isIgnoreNoTtsGuide()) {
            return;
        }
        try {
            Intent intent = new Intent(context, guide);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context is unused. This returns the all-sound mute flag that setMuted writes, and speak
     * does nothing while that flag is set.
     */
    public static boolean isSpeaking(Context context) {
        return TtsSettings.INSTANCE.isAllSoundMuted();
    }

    public static boolean isPaused() {
        return TtsSettings.INSTANCE.isVoiceMute();
    }

    public static void setMuted(Context context, boolean mute) {
        TtsSettings.INSTANCE.setAllSoundMute(mute);
    }

    private void detectDefaultEngine(Context context) {
        // A temporary TextToSpeech is created only to list the installed engines; the list is
        // stored in TtsState, whose engine index and fallback flag are reset.
        TextToSpeech speechEngines = new TextToSpeech(context, null);
        List<TextToSpeech.EngineInfo> engines = speechEngines.getEngines();
        TtsState.getInstance().engineIndex = 0;
        TtsState.getInstance().fallback = false;
        TtsState.getInstance().engines = engines;
        speechEngines.shutdown();
        try {
            String engineName = "无tts引擎";
            // The order of preference is the Google package, then the Samsung package, then the
            // first listed engine. Only the first two also mark the default engine as checked.
            TextToSpeech.EngineInfo engineInfo = TtsManager2.findEngine("com.google.android.tts", engines);
            TextToSpeech.EngineInfo engineInfo2 = TtsManager2.findEngine("com.samsung.SMT", engines);
            if (engineInfo != null) {
                engineName = "google";
                TtsSettings.INSTANCE.setHasCheckedDefaultEngine(true);
                selectEngine(context, engineInfo);
            }
            else if (engineInfo2 != null) {
                engineName = "samsung";
                TtsSettings.INSTANCE.setHasCheckedDefaultEngine(true);
                selectEngine(context, engineInfo2);
            }
            else {
                if (engines.size() >= 1) {
                    engineInfo = engines.get(0);
                    engineInfo = TtsManager2.findEngine(engineInfo.name, engines);
                    if (engineInfo != null) {
                        selectEngine(context, engineInfo);
                    }else{
                        return;
                    }
                    engineName = speechEngines.getDefaultEngine();
                } else {
                    // With no engines, the no-engine dialog appears only when no engine selection
                    // is in progress. The public init sets that flag beforehand, so the dialog
                    // never shows from there.
                    if(!TtsManager2.getInstance(context).selectingEngine){
                        TtsManager2.getInstance(context).showNoEngineDialog(context, true);
                    }
                }
            }
            // When an engine was saved, saveEngine has already sent this event with the package
            // name. This second event carries a short label such as google, the first engine's
            // default-engine name, or the fixed no-engine text.
            notifyListener("TTS设置默认引擎", engineName );
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isReady(Context context) {
        return TtsState.getInstance().isAvailable(context);
    }

    public synchronized void init(final Context context, Locale locale, Class<?> activity, TtsListener listener) {
        initInternal(context, locale, activity, listener, null, true , true);
    }

    public boolean isMuted(Context context) {
        return TtsSettings.INSTANCE.isSpeakerMute();
    }

    public void selectEngine(Context context, TextToSpeech.EngineInfo engineInfo) {
        if (engineInfo != null) {
            saveEngine(context, engineInfo.name, engineInfo.label);
        }
    }

    /**
     * The event is sent before the label and name are stored, so a listener that reads TtsSettings
     * at that moment still sees the previous engine.
     */
    public void saveEngine(Context context, String engineName, String engineLabel) {
        notifyListener("TTS设置默认引擎", engineName );
        TtsSettings.INSTANCE.setTtsEngineLabel(engineLabel);
        TtsSettings.INSTANCE.setTtsEngineName(engineName);
    }


    public void speak(final Context context, VoiceItem voiceItem, boolean playnow, NameListener nameListener, boolean forceSpeak) {
        // The guards run in this order: all-sound mute, voice mute, speaker mute unless forceSpeak
        // is true, then a null item. Any of them drops the request silently.
        if (isSpeaking(context)) {
            return;
        }
        if(isPaused()){
            return;
        }
        if(!forceSpeak) {
            if (isMuted(context)) {
                return;
            }
        }
        if (voiceItem == null) {
            return;
        }
        // When TTS is not available, the item is not spoken. The call only marks an engine
        // selection as in progress and calls initTts.
        if (TtsState.getInstance().isAvailable(context)) {
            TtsManager2.getInstance(context).speakWithCallback(context, voiceItem.getName(), playnow, nameListener);
        } else {
            TtsManager2.getInstance(context).selectingEngine = true;
            TtsManager2.getInstance(context).initTts();
        }
    }

    /**
     * Reports a speak call the engine refused, before TtsManager2 re-initializes it.
     */
    public void recordPlayFailure(Context context) {
        notifyListener("TTS播放失败", TtsManager2.getEnginePackage(context));
    }

    public void notifyListener(String event, String val) {
        if (getInstance().listener != null) {
            getInstance().listener.onEvent(event, val);
        }
    }

    public void stop(Context context) {

        try {
            // Background sound tasks and streams stop first, then a single space goes through
            // speakQuietly with its flag true. Any exception is printed and swallowed.
            SoundPlayer.getInstance(context).stopAll();
            TtsManager2.getInstance(context).speakQuietly(context, " ", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean toggleEnabled(final Context context, boolean enable) {
        // mute is the new state, the inverse of the stored one. If unmuted, this mutes and returns
        // true, first speaking a space when enable is true and TTS is available. If muted, it
        // unmutes and returns false.
        boolean mute = !isMuted(context);
        if (mute && enable) {
            if (TtsState.getInstance().isAvailable(context)) {
                TtsManager2.getInstance(context).speakQuietly(context, " ", true);
            }
        }
        TtsSettings.INSTANCE.setSpeakerMute(mute);
        return mute;
    }

    public void release(Context context) {
        SoundPlayer.getInstance(context).clearSoundIds();
        TtsManager2.getInstance(context).stopTts();
    }

    /**
     * The instance is built when getInstance first loads this holder class, and JVM class
     * initialization makes that happen exactly once across threads.
     */
    private static class InstanceHolder {
        private static final TtsManager INSTANCE = new TtsManager();
    }

}
