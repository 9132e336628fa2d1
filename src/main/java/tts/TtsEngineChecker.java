/*
 * Walks text-to-speech setup through stages: first whether any engine is installed, then whether
 * voice data for the configured language is installed, and reports each result and stage change to
 * an optional listener. start() registers a package-added receiver that reruns the engine check
 * when the Google TTS package is installed and then unregisters itself. When an engine is found,
 * the Google engine is selected and the state moves to CHECK_DATA. From there resume() starts a
 * main-thread handler that probes voice data every five seconds with a fresh TextToSpeech until
 * data is found, then stops polling and sets CHECK_COMPLETE. stop() drops the receiver and cancels
 * pending probes.
 */
package tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import com.zj.lib.tts.LocaleUtils;
import com.zj.lib.tts.TtsManager;
import com.zj.lib.tts.TtsSettings;
import com.zj.lib.tts.TtsManager2;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import kotlin.text.StringsKt;

public final class TtsEngineChecker {
    /**
     * Runs on the main looper; each message starts a probe and re-posts itself five seconds later,
     * so polling continues until removeCallbacksAndMessages clears the queue.
     */
    private final Handler handler;
    private BroadcastReceiver receiver;
    /**
     * May be null; every callback site checks it first.
     */
    private TtsListener listener;
    private final Context context;
    /**
     * Holds a probe instance only from initTts until its onInit, which shuts it down and sets this
     * back to null.
     */
    private TextToSpeech tts;
    /**
     * Starts at CHECK_ENGINE_EXIST and is only ever moved forward.
     */
    private EngineCheckState state;

    public TtsEngineChecker(Context context, TtsListener listener) {
        this.context = context;
        this.listener = listener;
        this.state = EngineCheckState.CHECK_ENGINE_EXIST;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    initTts();
                    // The re-post runs only after initTts returns normally, so an exception there
                    // skips the reschedule and ends polling until resume() is called again.
                    this.sendEmptyMessageDelayed(0, 5000L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
                    try {
                        Uri data = intent.getData();
                        String packageName;
                        // A missing URI or scheme-specific part becomes an empty name, which never
                        // matches the package compared below.
                        if (data == null || (packageName = data.getSchemeSpecificPart()) == null) {
                            packageName = "";
                        }
                        // Only an install of the Google TTS package triggers a recheck, and the
                        // receiver is then unregistered, so later installs are ignored.
                        if ("com.google.android.tts".equals(packageName)) {
                            TtsEngineChecker.this.checkEngine();
                            TtsEngineChecker.this.unregisterReceiver();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * Only registers the install watcher; the first check has to come from check() or resume().
     */
    public final void start() {
        this.registerReceiver();
    }

    /**
     * Also cancels any queued data probe, which ends the five-second polling.
     */
    public final void stop() {
        this.unregisterReceiver();
        this.handler.removeCallbacksAndMessages(null);
    }

    public final void check() {
        this.checkEngine();
    }

    /**
     * Re-enters the current stage: it repeats the engine check, or restarts data polling with an
     * immediate probe; CHECK_COMPLETE does nothing.
     */
    public final void resume() {
        EngineCheckState currentState = this.state;
        switch (currentState) {
            case CHECK_ENGINE_EXIST: {
                this.checkEngine();
                return;
            }
            case CHECK_DATA: {
                // Restart the periodic voice data check
                this.handler.removeCallbacksAndMessages(null);
                // The handler schedules each later probe itself, so this single message restarts
                // the whole chain.
                this.handler.sendEmptyMessage(0);
                return;
            }
            default:
                return;
        }
    }

    private void checkEngine() {
        // Acts only in the first stage, so calls made after an engine was found, such as from the
        // receiver, do nothing.
        if (this.state == EngineCheckState.CHECK_ENGINE_EXIST) {
            boolean engineExists = TtsManager2.hasEngines(this.context);
            TtsEngineChecker.TtsListener ttsListener = this.listener;
            if (ttsListener != null) {
                ttsListener.onEngineChecked(engineExists);
            }
            // If no engine is found the state stays put, so a later check or install broadcast can
            // try again.
            if (engineExists) {
                this.selectEngine();
                this.state = EngineCheckState.CHECK_DATA;
                ttsListener = this.listener;
                if (ttsListener != null) {
                    ttsListener.onStateChanged(EngineCheckState.CHECK_DATA);
                }
            }
        }
    }

    /**
     * Builds a temporary TextToSpeech only to list engines, marks the default-engine check as done
     * even when the Google engine is absent, and selects that engine only if it is found.
     */
    private void selectEngine() {
        TextToSpeech tempTts = new TextToSpeech(this.context, null);
        TextToSpeech.EngineInfo engineInfo = TtsManager2.findEngine("com.google.android.tts", tempTts.getEngines());
        TtsSettings.INSTANCE.setHasCheckedDefaultEngine(true);
        if (engineInfo != null) {
            TtsManager.getInstance().selectEngine(this.context, engineInfo);
        }
    }

    private void initTts() {
        // Probing is asynchronous: this constructor returns at once and the result is worked out
        // in onInit, using the engine name stored in settings.
        this.tts = new TextToSpeech(this.context, new TextToSpeech.OnInitListener() {
            @Override
            public final void onInit(int status) {
                Voice voice;
                String language = TtsSettings.INSTANCE.getVoiceLanguage();
                Locale locale = LocaleUtils.parseLocale(TtsEngineChecker.this.getContext(), language);
                TextToSpeech textToSpeech = TtsEngineChecker.this.tts;
                // Used only when tts is gone; it matches none of the accepted codes below, so on
                // older APIs it counts as missing data.
                int isLanguageAvailable = -1000;
                if (textToSpeech != null) {
                    isLanguageAvailable = textToSpeech.isLanguageAvailable(locale);
                }
                TextToSpeech textToSpeech2 = TtsEngineChecker.this.tts;
                if (textToSpeech2 != null) {
                    textToSpeech2.setLanguage(locale);
                }
                boolean dataInstalled = true;
                // On API 21 and later the selected voice's feature set decides the result; older
                // versions fall back to the isLanguageAvailable code.
                if (Build.VERSION.SDK_INT >= 21) {
                    if (TtsEngineChecker.this.tts != null) {
                        textToSpeech2 = TtsEngineChecker.this.tts;
                        if (textToSpeech2 != null) {
                            voice = textToSpeech2.getVoice();
                        } else {
                            voice = null;
                        }
                        if (voice != null) {
                            // A voice feature marked "notInstalled" means its data is still missing
                            Set<String> features = voice.getFeatures();
                            if (features != null) {
                                Iterator<String> iterator = features.iterator();
                                while (iterator.hasNext()) {
                                    String feature = iterator.next();
                                    // A case-sensitive substring test; the first matching feature
                                    // ends the scan.
                                    if (feature == null || !StringsKt.contains(feature, "notInstalled", false)) {
                                        continue;
                                    } else {
                                        dataInstalled = false;
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Having no voice at all counts as missing data.
                            dataInstalled = false;
                        }
                    } else {
                        dataInstalled = false;
                    }
                } else {
                    // 0, 1 and 2 are TextToSpeech's LANG_AVAILABLE, LANG_COUNTRY_AVAILABLE and
                    // LANG_COUNTRY_VAR_AVAILABLE; any other code means missing data.
                    if (isLanguageAvailable != 0 && isLanguageAvailable != 1 && isLanguageAvailable != 2) {
                        dataInstalled = false;
                    }
                }
                TtsEngineChecker.TtsListener ttsListener = TtsEngineChecker.this.listener;
                if (ttsListener != null) {
                    // Reported after every probe, so the listener gets false every five seconds
                    // until the data appears.
                    ttsListener.onDataChecked(dataInstalled);
                }
                if (dataInstalled) {
                    // Cancels the next probe, which handleMessage has already queued, and so ends
                    // polling.
                    TtsEngineChecker.this.handler.removeCallbacksAndMessages(null);
                    TtsEngineChecker.this.state = EngineCheckState.CHECK_COMPLETE;
                    ttsListener = TtsEngineChecker.this.listener;
                    if (ttsListener != null) {
                        ttsListener.onStateChanged(TtsEngineChecker.this.state);
                    }
                }
                // Each probe instance is shut down and released whether or not data was found; the
                // next probe builds a new one.
                textToSpeech2 = TtsEngineChecker.this.tts;
                if (textToSpeech2 != null) {
                    textToSpeech2.shutdown();
                }
                TtsEngineChecker.this.tts = null;
            }
        }, TtsSettings.INSTANCE.getTtsEngineName());
    }

    private void registerReceiver() {
        try {
            // The package data scheme is required, because package-added intents carry a package
            // URI and would not match a filter without it.
            IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
            filter.addDataScheme("package");
            this.context.registerReceiver(this.receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterReceiver() {
        try {
            this.context.unregisterReceiver(this.receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onEngineChecked fires on every engine check while in the first stage, onDataChecked on every
     * probe, and onStateChanged only on forward transitions.
     */
    public interface TtsListener {
        void onEngineChecked(boolean engineExists);

        void onDataChecked(boolean dataInstalled);

        void onStateChanged(EngineCheckState state);
    }
}
