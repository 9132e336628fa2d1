/*
 * Owns one Android TextToSpeech engine for the app: it creates the engine for the package saved in
 * TtsSettings, sets language, rate and pitch when the engine reports ready, and speaks text with a
 * volume parameter and optional audio focus. Engine setup goes through the CHECK_TTS_DATA
 * activity: startCheckTtsData launches it, the host forwards the result to onActivityResult, and
 * handleEngineResult saves a voice-config JSON, may step through TtsState's engine list, and then
 * calls initTts. While the engine starts, ProgressRunnable drives a timed progress dialog until
 * InitListener stops it; InitListener then sets initialized and runs pendingAction on the UI
 * thread. All dialogs need an Activity passed through getInstance or setContext and held weakly;
 * without one, UI steps are skipped. The fields tts, progressTask, selectingEngine and
 * pendingAction are shared by the UI thread, the init worker thread and SpeakTask, and lock
 * serializes language setup against stopTts shutting the engine down.
 */
package com.zj.lib.tts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.EngineInfo;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callback.NameListener;
import debuglog.DebugLog;

public class TtsManager2 implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Request codes for startActivityForResult. onActivityResult handles only these two, and a
     * result with 1002 also turns on the default-engine search in handleEngineResult.
     */
    private static final int DIALOG_INSTALL_DATA_FAIL = 1002;
    private static final int DIALOG_MISSING_DATA = 1003;
    /**
     * Created lazily by the synchronized getInstance, so every caller in the process shares this
     * one object and its engine.
     */
    private static TtsManager2 instance = null;
    /**
     * Set true in onStart and false in onDone, onError and onUtteranceCompleted. It is volatile
     * because the engine may invoke those callbacks on a thread other than the caller's.
     */
    private static volatile boolean speaking = false;
    /**
     * Read once when the class loads, so later changes to the volume setting are not seen here. It
     * is sent under the "volume" key, which is TextToSpeech.Engine.KEY_PARAM_VOLUME.
     */
    private static float volume = TtsSettings.INSTANCE.getTtsVoiceVolume();
    private final int mode = 1;
    private Class<?> activityClass = null;
    private AudioManager audioManager;
    /**
     * True only while a focus request has been granted. This lets requestAudioFocus ask once per
     * stretch of speech and abandon focus only when it is actually held.
     */
    private boolean audioFocusHeld = false;

    /**
     * The initialization dialog built by showInitDialog. updateProgress writes into its progress
     * bar and text, and dismissInitDialog closes it.
     */
    AlertDialog dialog;
    public boolean defaultEngine = true;
    /**
     * When true, speakWithCallback reports the text as done without speaking, and
     * speakTextInternal does nothing.
     */
    boolean disabled = false;
    /**
     * When set, the "more engines" button of the not-heard dialog opens engine settings through
     * this handler instead of the store search.
     */
    private uc.EngineSetupHandler installHandler = null;

    /**
     * Spinner created by showLoading. hideLoading dismisses it and nulls it, and showLoading hides
     * any earlier one first, so at most one is open at a time.
     */
    private ProgressDialog indeterminateProgressDialog;
    /**
     * The application context from setContext. It is used for engine creation and strings, so no
     * Activity is held strongly.
     */
    public Context appContext;
    /**
     * Set by InitListener after onInit has been processed, whether initialization succeeded,
     * failed with a status code or threw.
     */
    public volatile boolean initialized = false;
    public Locale locale = Locale.getDefault();
    /**
     * Held while InitListener configures the language and while stopTts shuts the engine down, so
     * the two cannot interleave on the same engine.
     */
    private Object lock = new Object();
    /**
     * Set by initTts when it creates an engine. InitListener reports the time since then in whole
     * seconds.
     */
    private long initStartTime;
    /**
     * Run once on the UI thread after initialization finishes. speakTextInternal stores one that
     * speaks and then clears itself, and a newer one replaces an older one that has not run yet.
     */
    public ReadyAction pendingAction;
    private ProgressRunnable progressTask;
    private Thread progressThread;
    /**
     * Counts engine restarts after a failed speak. Any successful speak resets it to 0, so there
     * is at most one restart between successes.
     */
    private int retryCount = 0;
    /**
     * True while an engine is being picked, set by chooseEngine and handleEngineResult. While set,
     * initTts skips the progress dialog, showLoading shows nothing, and failures skip the
     * no-engine dialog.
     */
    public volatile boolean selectingEngine = false;
    public TextToSpeech tts;
    /**
     * Cleared at the start of every speakWithCallback. onDone abandons audio focus only while it
     * is false.
     */
    private volatile boolean stopped = false;
    /**
     * A weak reference, so the singleton does not keep a closed Activity alive. getActivity
     * returns null once it has been collected.
     */
    private WeakReference<Activity> activityRef = null;

    /**
     * Callback that runs after engine initialization completes; see pendingAction and
     * runPendingAction.
     */
    public interface ReadyAction {
        void onReady();
    }

    /**
     * Invoked when the user taps "choose engine" in the not-heard dialog. If it is null,
     * chooseEngine is shown instead.
     */
    public interface RetryCallback {
        void onRetry();
    }

    /**
     * Speaks a test phrase off the UI thread and then asks whether it was heard. onPreExecute
     * shows the spinner, doInBackground starts speech, and onPostExecute swaps the spinner for the
     * heard/not-heard dialog.
     */
    private class SpeakTask extends AsyncTask<String, Void, Void> {
        private RetryCallback callback;
        /**
         * When false, the task only speaks: no spinner and no follow-up dialog.
         */
        private boolean showResult = true;

        public SpeakTask(RetryCallback callback, boolean showResult) {
            this.callback = callback;
            this.showResult = showResult;
        }

        @Override
        protected Void doInBackground(String... strArr) {
            // Only the first argument is used, both as the text and as the utterance id.
            if (strArr != null && strArr.length >= 1) {
                StringBuilder sb = new StringBuilder();
                sb.append("doInBackground-");
                sb.append(System.currentTimeMillis());
                // initTts is synchronized. It returns the existing engine or starts a new one
                // whose onInit arrives later.
                TextToSpeech textToSpeech = TtsManager2.this.initTts();
                if (textToSpeech != null && TtsState.getInstance().isAvailable(TtsManager2.this.appContext)) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    // Queue mode 0 is TextToSpeech.QUEUE_FLUSH, so anything already queued is
                    // dropped in favour of this phrase.
                    hashMap.put("volume", "" + TtsManager2.volume);
                    hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, strArr[0]);
                    textToSpeech.speak(strArr[0], 0, hashMap);
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("speak test tts text:");
                    sb2.append(strArr[0]);
                } else {
                    // Engine not ready yet: give it some time before speaking.
                    try {
                        // The engine is missing or not yet marked available. After a 3 s wait, one
                        // unchecked speak is attempted if an engine object exists, giving onInit
                        // time to finish first.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    HashMap<String, String> hashMap2 = new HashMap<>();
                    hashMap2.put("volume", "" + TtsManager2.volume);
                    hashMap2.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, strArr[0]);
                    if (textToSpeech != null) {
                        textToSpeech.speak(strArr[0], 0, hashMap2);
                    }
                }
            }
            try {
                // This pause runs on every path, so onPostExecute, and with it the "did you hear
                // it" dialog, comes at least 1.5 s after the speak call.
                Thread.sleep(1500);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
            StringBuilder sb3 = new StringBuilder();
            sb3.append("doInBackground--");
            sb3.append(System.currentTimeMillis());
            return null;
        }

        @Override
        protected void onPostExecute(Void voidR) {
            // With showResult false, the UI is left untouched, which matches onPreExecute not
            // having shown the spinner.
            if (this.showResult) {
                TtsManager2.this.hideLoading();
                TtsManager2.this.showInstallFailedDialog(this.callback);
            }
        }

        @Override
        protected void onPreExecute() {
            if (this.showResult) {
                TtsManager2.this.showLoading();
            }
        }
    }

    /**
     * Handles the engine's onInit. The work moves to a new thread, and only the final step returns
     * to the UI thread through the Activity.
     */
    private class InitListener implements TextToSpeech.OnInitListener {
        @Override
        public void onInit(final int status) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Switches the fake progress to its quick finish as soon as onInit arrives,
                    // whatever the status.
                    if (TtsManager2.this.progressTask != null) {
                        TtsManager2.this.progressTask.setStopped(true);
                    }
                    // Status 0 is TextToSpeech.SUCCESS. Any other status is only reported, and no
                    // language is set.
                    if (status == 0) {
                        try {
                            if (TtsManager2.this.tts != null) {
                                String voiceLanguage = TtsSettings.INSTANCE.getVoiceLanguage();
                                // isLanguageAvailable returns 0, 1 or 2 (LANG_AVAILABLE,
                                // LANG_COUNTRY_AVAILABLE, LANG_COUNTRY_VAR_AVAILABLE) when the
                                // locale can be used. Negative values mean the data is missing or
                                // the language is unsupported.
                                Locale voiceLocale = LocaleUtils.parseLocale(TtsManager2.this.appContext, voiceLanguage);
                                synchronized (TtsManager2.this.lock) {
                                    int available = TtsManager2.this.tts.isLanguageAvailable(voiceLocale);
                                    if (available == 0 || available == 1 || available == 2) {
                                        TtsManager2.this.tts.setLanguage(voiceLocale);
                                        TtsManager2.this.tts.setSpeechRate(0.9f);
                                        TtsManager2.this.tts.setPitch(1.0f);
                                        // TtsState becomes available only here. initTts cleared
                                        // it, so an engine whose configured language and English
                                        // are both unavailable stays unavailable for speaking.
                                        TtsState.getInstance().setEnabled(TtsManager2.this.appContext, true);
                                        // For this engine package, the data-not-installed flag
                                        // follows language support: it is cleared when the
                                        // configured locale works and set on the fallback path.
                                        // checkEngine reads the flag later.
                                        if (TextUtils.equals(TtsManager2.getEnginePackage(TtsManager2.this.appContext), "com.samsung.SMT")) {
                                            TtsSettings.INSTANCE.setTtsDataNotInstalled(false);
                                        }
                                    } else {
                                        // Fall back to English when the configured language is missing.
                                        int englishAvailable = TtsManager2.this.tts.isLanguageAvailable(Locale.ENGLISH);
                                        // Rate 0.9 and pitch 1.0 are applied the same way as for
                                        // the configured locale. If English is missing too,
                                        // nothing is set.
                                        if (englishAvailable == 0 || englishAvailable == 1 || englishAvailable == 2) {
                                            TtsManager2.this.tts.setLanguage(Locale.ENGLISH);
                                            TtsManager2.this.tts.setSpeechRate(0.9f);
                                            TtsManager2.this.tts.setPitch(1.0f);
                                            TtsState.getInstance().setEnabled(TtsManager2.this.appContext, true);
                                        }
                                        if (TextUtils.equals(TtsManager2.getEnginePackage(TtsManager2.this.appContext), "com.samsung.SMT")) {
                                            TtsSettings.INSTANCE.setTtsDataNotInstalled(true);
                                        }
                                    }
                                }
                                StringBuilder sb = new StringBuilder();
                                sb.append("TTSInit End time=");
                                sb.append(System.currentTimeMillis());
                                TtsManager.getInstance().notifyListener("TTS初始化", "成功");
                                TtsManager manager = TtsManager.getInstance();
                                StringBuilder sb2 = new StringBuilder();
                                sb2.append("");
                                sb2.append((System.currentTimeMillis() - TtsManager2.this.initStartTime) / 1000);
                                manager.notifyListener("TTS初始化耗时", sb2.toString());
                            } else {
                                TtsManager.getInstance().notifyListener("TTS初始化失败", "tts=null");
                            }
                            // For this other package on API 21 and above, the flag is instead
                            // taken from the current voice: any feature string containing
                            // "notInstalled" marks the data missing, and otherwise the flag is
                            // cleared.
                            if (TextUtils.equals(TtsManager2.getEnginePackage(TtsManager2.this.appContext), "com.google.android.tts") && Build.VERSION.SDK_INT >= 21) {
                                TextToSpeech textToSpeech = TtsManager2.this.tts;
                                if (textToSpeech != null) {
                                    Voice voice = textToSpeech.getVoice();
                                    if (voice != null) {
                                        Set<String> features = voice.getFeatures();
                                        if (features != null) {
                                            boolean notInstalled = false;
                                            Iterator<String> it = features.iterator();
                                            // Stops at the first matching feature. An empty
                                            // feature set leaves notInstalled false, so the flag
                                            // is cleared.
                                            while (true) {
                                                if (it.hasNext()) {
                                                    String feature = it.next();
                                                    if (feature != null && feature.contains("notInstalled")) {
                                                        notInstalled = true;
                                                        break;
                                                    }
                                                } else {
                                                    break;
                                                }
                                            }
                                            if (notInstalled) {
                                                TtsSettings.INSTANCE.setTtsDataNotInstalled(true);
                                            } else {
                                                TtsSettings.INSTANCE.setTtsDataNotInstalled(false);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception during configuration is only reported. Execution still
                            // reaches the code that sets initialized and runs pendingAction.
                            TtsManager manager = TtsManager.getInstance();
                            StringBuilder sb3 = new StringBuilder();
                            sb3.append(e.getClass());
                            sb3.append(" ");
                            sb3.append(e.getMessage());
                            manager.notifyListener("TTS初始化失败", sb3.toString());
                        }
                    } else {
                        StringBuilder sb4 = new StringBuilder();
                        sb4.append("status=");
                        sb4.append(status);
                        TtsManager.getInstance().notifyListener("TTS初始化失败", sb4.toString());
                    }
                    // Reached after success, a non-success status, or an exception, so
                    // pendingAction runs in every case where an Activity is available.
                    TtsManager2.this.initialized = true;
                    // Without a live Activity, pendingAction is not run. A deferred
                    // speakTextInternal request then waits until another init completes.
                    final Activity activity = TtsManager2.this.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // When no engine selection is in progress, the progress animation
                                // is stopped again from the UI thread. During selection it is left
                                // alone.
                                if (!TtsManager2.this.selectingEngine && TtsManager2.this.progressTask != null) {
                                    TtsManager2.this.progressTask.setStopped(true);
                                }
                                // Runs on the UI thread because the pending action starts a
                                // SpeakTask, and AsyncTask.execute must be called from the main
                                // thread.
                                TtsManager2.this.runPendingAction();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /** Drives a fake progress bar while the engine initializes. */
    private class ProgressRunnable implements Runnable {
        private final int maxProgress = 80;
        private int progress = 0;
        /**
         * Written from the init thread, the UI thread and stopTts, while run reads it on the
         * progress thread, hence volatile.
         */
        private volatile boolean stopped = false;
        /**
         * The value at the moment the slow ramp ended. It sets the step size of the quick finish.
         */
        private int lastProgress = 0;

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        @Override
        public void run() {
            try {
                if (!Thread.currentThread().isInterrupted()) {
                    // Each tick adds 1 and then sleeps: ticks 1–19 take 1 s, 20–39 take 1.5 s,
                    // 40–59 take 2 s and 60–80 take 2.5 s. Reaching 80 without a stop therefore
                    // takes about 19+30+40+52.5 = 141.5 s.
                    while (this.progress < 80 && !this.stopped) {
                        int i = this.progress + 1;
                        this.progress = i;
                        if (i < 20) {
                            Thread.sleep(1000);
                        } else if (i >= 20 && i < 40) {
                            Thread.sleep(1500);
                        } else if (i < 40 || i >= 60) {
                            Thread.sleep(2500);
                        } else {
                            Thread.sleep(2000);
                        }
                        final Activity activity = TtsManager2.this.getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Reads the progress field when the UI runnable runs, not when
                                    // it was posted, so it shows the latest value.
                                    TtsManager2.this.updateProgress(progress);
                                }
                            });
                        }
                        this.lastProgress = this.progress;
                    }
                    // Quick finish in 100 ms steps: with lastProgress 40 the step is (100-40)/4 =
                    // 15, giving 55, 70, 85 and then exactly 100. If stopped before any tick, the
                    // sequence is 25, 50, 75, 100.
                    if (this.stopped) {
                        // Finish the remaining distance in four quick steps.
                        int i2 = 0;
                        while (i2 < 4) {
                            this.progress = i2 < 3 ? this.progress + ((100 - this.lastProgress) / 4) : 100;
                            final Activity activity2 = TtsManager2.this.getActivity();
                            if (activity2 != null) {
                                activity2.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TtsManager2.this.updateProgress(progress);
                                    }
                                });
                            }
                            Thread.sleep(100);
                            i2++;
                        }
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append("--fakeprogress set 100--");
                    sb.append(TtsManager2.this.appContext);
                    DebugLog.log(TtsManager2.this.appContext, sb.toString());
                    // Can be called from this worker thread because updateProgress posts its work
                    // to the UI thread itself. dismissInitDialog then closes the dialog the same
                    // way.
                    TtsManager2.this.updateProgress(100);
                    TtsManager2.this.dismissInitDialog();
                }
            } catch (InterruptedException e) {
                // An interrupt comes from the dialog's Cancel button or from stopTts. The dialog
                // is closed and the interrupt flag is restored for the thread.
                TtsManager2.this.dismissInitDialog();
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private TtsManager2(Context context) {
        setContext(context);
        try {
            // "audio" is Context.AUDIO_SERVICE. If the lookup throws, audioManager stays null.
            this.audioManager = (AudioManager) this.appContext.getSystemService("audio");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Every call refreshes the stored contexts, so the most recent Activity passed in becomes the
     * owner of later dialogs.
     */
    public static synchronized TtsManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new TtsManager2(context);
        }
        instance.setContext(context);
        return instance;
    }

    public static String getEngineLabel(Context context) {
        return TtsSettings.INSTANCE.getTtsEngineLabel();
    }

    public static String getEnginePackage(Context context) {
        return TtsSettings.INSTANCE.getTtsEngineName();
    }

    /**
     * Returns null when no Activity was ever passed or the referenced one has been
     * garbage-collected.
     */
    private Activity getActivity() {
        if (this.activityRef == null || this.activityRef.get() == null) {
            return null;
        }
        return this.activityRef.get();
    }

    public static String getVoiceLanguage(Context context) {
        return TtsSettings.INSTANCE.getVoiceLanguage();
    }

    public static float getVolume() {
        return volume;
    }

    private void runPendingAction() {
        if (this.pendingAction != null) {
            this.pendingAction.onReady();
        }
    }

    /**
     * Offers two ways out after an unheard test: open more engines (handler or store) or choose
     * another engine (callback or chooseEngine). The dialog is shown only for an
     * AppCompatActivity, because it needs a support fragment manager, and any exception is
     * swallowed.
     */
    private void showNotHearDialog(final RetryCallback callback) {
        try {
            NotHearDialog notHearDialog = new NotHearDialog();
            notHearDialog.setMoreEnginesListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TtsManager.getInstance().notifyListener("TTS听不见声音", "点击更多TTS引擎");
                    if (TtsManager2.this.installHandler != null) {
                        TtsManager2.this.installHandler.launchEngineSettings(TtsManager2.this.appContext);
                    } else {
                        TtsManager2.openPlayStore(TtsManager2.this.appContext);
                    }
                }
            });
            notHearDialog.setChooseEngineListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TtsManager.getInstance().notifyListener("TTS听不见声音", "点击选择TTS引擎");
                    if (callback == null) {
                        TtsManager2.this.chooseEngine(TtsManager2.this.appContext);
                    } else {
                        callback.onRetry();
                    }
                }
            });
            Activity activity = getActivity();
            if (activity != null && (activity instanceof AppCompatActivity)) {
                notHearDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "TTSLibNotHearDialog");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Acts only when the speaker audio-focus setting is on. Stream 3 is STREAM_MUSIC, hint 3 is
     * AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, and a result of 1 is AUDIOFOCUS_REQUEST_GRANTED. The
     * held flag makes repeated gain or release calls no-ops.
     */
    private void requestAudioFocus(boolean gain) {
        if (TtsSettings.INSTANCE.isSpeakerAudioFocusRequested()) {
            if (gain && !this.audioFocusHeld) {
                this.audioFocusHeld = this.audioManager.requestAudioFocus(this, 3, 3) == 1;
            } else if (!gain && this.audioFocusHeld) {
                this.audioManager.abandonAudioFocus(this);
                this.audioFocusHeld = false;
            }
        }
    }

    /**
     * Clears only the saved voice language; the engine name and label are kept.
     */
    public static void clearEngineSetting(Context context) {
        TtsSettings.INSTANCE.setVoiceLanguage("");
    }

    public static void resetEngineSetting(Context context) {
        TtsSettings.INSTANCE.setVoiceLanguage("");
    }

    /**
     * Despite its name, this asks whether the test phrase was heard. "Heard" just closes the
     * dialog, and "not heard" opens showNotHearDialog with the same callback.
     */
    public void showInstallFailedDialog(final RetryCallback callback) {
        try {
            final Activity activity = getActivity();
            if (activity != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(TtsStrings.testSpeechMessage).setPositiveButton(TtsStrings.heardSound, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton(TtsStrings.notHeardSound, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        TtsManager2.this.showNotHearDialog(callback);
                    }
                });
                builder.create();
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the saved engine and the one-time dialog flags. A following init finds no engine name
     * and goes through chooseEngine again.
     */
    public static void resetAll(Context context) {
        TtsSettings.INSTANCE.setHasShownNoVoiceDataDialog(false);
        TtsSettings.INSTANCE.setHasCheckedDefaultEngine(false);
        TtsSettings.INSTANCE.setVoiceConfig("");
        TtsSettings.INSTANCE.setHasShownTtsNotAvailableDialog(false);
        TtsSettings.INSTANCE.setTtsEngineName("");
        TtsSettings.INSTANCE.setTtsEngineLabel("");
        resetEngineSetting(context);
    }

    /**
     * Opens the system text-to-speech settings screen. If no activity handles the action, the
     * exception is caught and the call does nothing.
     */
    public static void openTtsSettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.android.settings.TTS_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    protected void hideLoading() {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("hideLoading indeterminateProgressDialog != null ?");
            sb.append(this.indeterminateProgressDialog != null);
            // Dismisses only a spinner that is still showing. One that was already closed by the
            // user stays referenced until the next showLoading.
            if (this.indeterminateProgressDialog != null && this.indeterminateProgressDialog.isShowing()) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("hideLoading indeterminateProgressDialog.isShowing() ?");
                sb2.append(this.indeterminateProgressDialog.isShowing());
                this.indeterminateProgressDialog.dismiss();
                this.indeterminateProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remembers the activity class later opened by the no-engine dialog. Below API 14, it starts
     * the data check directly with the first installed engine. Otherwise it starts the saved
     * engine, or shows the engine chooser when none is saved and no selection is in progress.
     */
    public void init(Class<?> cls) {
        String engineName = TtsSettings.INSTANCE.getTtsEngineName();
        this.activityClass = cls;
        showLoading();
        if (Build.VERSION.SDK_INT < 14) {
            Activity activity = getActivity();
            if (activity != null) {
                startCheckTtsDataDefault(activity, "", true);
            }
            return;
        }
        Log.e("TTSInit", "start initTTS: " + engineName);
        if (this.selectingEngine || !TextUtils.isEmpty(engineName)) {
            initTts();
        } else {
            chooseEngine(this.appContext);
        }
    }

    /**
     * Runs only while no voice config has been saved yet. The check is silent, uses request code
     * 1002, and so searches for a default engine.
     */
    public void checkTtsDataIfNeeded(Activity activity) {
        if (TextUtils.isEmpty(TtsSettings.INSTANCE.getVoiceConfig())) {
            startCheckTtsData(activity, TtsSettings.INSTANCE.getTtsEngineName(), true, true);
        }
    }

    /**
     * Creates an engine only when none exists and an engine package is saved. With an empty name
     * it returns null, and TtsState stays disabled. The spinner is hidden on every path.
     */
    public synchronized TextToSpeech initTts() {
        if (this.tts == null) {
            TtsManager.getInstance().notifyListener("TTS初始化", "开始");
            this.initStartTime = System.currentTimeMillis();
            TtsState.getInstance().setEnabled(this.appContext, false);
            String engineName = TtsSettings.INSTANCE.getTtsEngineName();
            if (!TextUtils.isEmpty(engineName)) {
                if (!this.selectingEngine) {
                    // The progress dialog and fake progress thread are skipped during engine
                    // selection. In that case InitListener has no progressTask to stop.
                    showInitDialog();
                    this.progressTask = new ProgressRunnable();
                    this.progressThread = new Thread(this.progressTask);
                    this.progressThread.start();
                }
                // The engine binds asynchronously, and InitListener.onInit is called later. Until
                // then, tts is non-null but not yet usable.
                this.tts = new TextToSpeech(this.appContext, new InitListener(), engineName);
            }
        }
        hideLoading();
        return this.tts;
    }

    /**
     * Posts to the UI thread and writes only into a dialog that is currently showing. The text
     * reads progress over the bar's maximum.
     */
    private void updateProgress(final int progress) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TtsManager2.this.dialog != null && TtsManager2.this.dialog.isShowing()) {
                        ProgressBar progressBar = (ProgressBar) TtsManager2.this.dialog.findViewById(ViewIds.progressBar);
                        progressBar.setProgress(progress);
                        ((TextView) TtsManager2.this.dialog.findViewById(ViewIds.progressText)).setText(String.format("%1d/%2d", new Object[]{Integer.valueOf(progress), Integer.valueOf(progressBar.getMax())}));
                    }
                }
            });
        }
    }

    /**
     * Posts to the UI thread, and does nothing if there is no Activity or the dialog is not
     * showing.
     */
    private void dismissInitDialog() {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (TtsManager2.this.dialog != null && TtsManager2.this.dialog.isShowing()) {
                            DebugLog.log(TtsManager2.this.appContext, "--fakeprogress set 100 3--");
                            TtsManager2.this.dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Closes any earlier init dialog first. The dialog cannot be dismissed with Back; its Cancel
     * button shuts the engine down and interrupts the progress thread, whose interrupt handler
     * then dismisses it.
     */
    private void showInitDialog() {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TtsManager2.this.dismissInitDialog();
                    try {
                        TtsManager2.this.dialog = new AlertDialog.Builder(activity).setTitle(TtsStrings.initTitle).setView(LayoutIds.initProgressLayout).setPositiveButton(TtsStrings.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                if (TtsManager2.this.tts != null) {
                                    TtsManager2.this.tts.shutdown();
                                    TtsManager2.this.tts = null;
                                }
                                if (TtsManager2.this.progressThread != null) {
                                    TtsManager2.this.progressThread.interrupt();
                                    TtsManager2.this.progressThread = null;
                                }
                                TtsManager.getInstance().notifyListener("TTS初始化弹窗", "点击Cancel");
                            }
                        }).setCancelable(false).create();
                        // A dialog is not shown for an Activity that is finishing, because its
                        // window is going away. The dialog object is still stored in the field.
                        if (!activity.isFinishing()) {
                            TtsManager2.this.dialog.show();
                            TtsManager.getInstance().notifyListener("TTS初始化弹窗", "弹出");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Shown at most once, because the flag is saved before the dialog appears. Install opens the
     * engine's data installer; for this engine package it also clears the voice config, so
     * checkTtsDataIfNeeded runs again later.
     */
    private void showEngineMissingDialog(final String enginePackage) {
        if (!TtsSettings.INSTANCE.hasShownNoVoiceDataDialog()) {
            TtsSettings.INSTANCE.setHasShownNoVoiceDataDialog(true);
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(TtsStrings.voiceDataMissingMessage);
                        builder.setPositiveButton(TtsStrings.install, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                                TtsManager2.openInstallData(activity);
                                if (TextUtils.equals(enginePackage, "com.samsung.SMT")) {
                                    TtsSettings.INSTANCE.setVoiceConfig("");
                                }
                            }
                        });
                        builder.setNegativeButton(TtsStrings.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.create();
                        try {
                            builder.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds a throwaway engine only to list the installed engines, then shuts it down. A null or
     * empty list gives false.
     */
    public static boolean hasEngines(Context context) {
        TextToSpeech textToSpeech = new TextToSpeech(context, null);
        List<EngineInfo> engines = textToSpeech.getEngines();
        boolean hasAny = engines != null && engines.size() != 0;
        textToSpeech.shutdown();
        return hasAny;
    }

    /**
     * Lists the voice codes saved by handleEngineResult as display names in the current UI locale.
     * For example, "en-US" becomes language and country joined by " - ", while "fr" gives only the
     * language. Picking one saves the code and restarts the engine so InitListener applies it. An
     * empty or unparseable config throws here, and the outer catch opens the data installer
     * instead.
     */
    public void chooseVoiceLanguage(final Context context, final DialogInterface.OnClickListener onClickListener) {
        final JSONArray jSONArray;
        String voiceConfig = TtsSettings.INSTANCE.getVoiceConfig();
        try {
            JSONObject jSONObject = new JSONObject(voiceConfig);
            if (!voiceConfig.equals("") && !jSONObject.getString("result").equals("failed")) {
                String voiceLanguage = TtsSettings.INSTANCE.getVoiceLanguage();
                try {
                    jSONArray = new JSONArray(jSONObject.getString("data"));
                    int i = 0;
                    // Stays -1 when the saved language is not in the list, so the dialog opens
                    // with nothing selected.
                    int checkedIndex = -1;
                    String[] strArr = new String[jSONArray.length()];
                    while (i < jSONArray.length()) {
                        String optString = jSONArray.optString(i);
                        if (optString.equals(voiceLanguage)) {
                            checkedIndex = i;
                        }
                        String[] split = optString.split("-");
                        Locale locale = context.getResources().getConfiguration().locale;
                        if (split.length == 1) {
                            strArr[i] = new Locale(split[0]).getDisplayLanguage(locale);
                        } else if (split.length > 1) {
                            Locale locale2 = new Locale(split[0], split[1]);
                            StringBuilder sb = new StringBuilder();
                            sb.append(locale2.getDisplayLanguage(locale));
                            sb.append(" - ");
                            sb.append(locale2.getDisplayCountry(locale));
                            strArr[i] = sb.toString();
                        } else {
                            strArr[i] = "";
                        }
                        i++;
                    }
                    Activity activity = getActivity();
                    if (activity != null) {
                        new AlertDialog.Builder(activity).setSingleChoiceItems(strArr, checkedIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                                try {
                                    TtsSettings.INSTANCE.setVoiceLanguage(jSONArray.getString(which));
                                    TtsManager.getInstance().notifyListener("TTS点击切换tts语言", "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Restarting the engine lets InitListener set the newly saved
                                // language. TtsManager3 is reset as well, before the caller's
                                // listener is told.
                                TtsManager2.this.stopTts();
                                TtsManager2.this.initTts();
                                TtsManager3.getInstance(context).reset();
                                if (onClickListener != null) {
                                    onClickListener.onClick(dialogInterface, which);
                                }
                            }
                        }).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e2) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The last check failed ("result" is "failed"). The install screen is opened, and
                // if no activity handles it a toast is shown.
                try {
                    Intent intent2 = new Intent();
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
                    context.startActivity(intent2);
                } catch (ActivityNotFoundException e3) {
                    e3.printStackTrace();
                    Toast.makeText(context, context.getString(TtsStrings.noEngineMessage), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e4) {
            e4.printStackTrace();
            try {
                Intent intent3 = new Intent();
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent3.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
                context.startActivity(intent3);
            } catch (ActivityNotFoundException e5) {
                e5.printStackTrace();
            }
        }
    }

    /**
     * The host Activity must forward its results here. It returns false right away for foreign
     * request codes, so the host can handle those. On success initTts is called again;
     * handleEngineResult has already started the engine, so this returns the existing one.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        boolean checkDefault = false;
        if (requestCode != DIALOG_MISSING_DATA && requestCode != DIALOG_INSTALL_DATA_FAIL) {
            return false;
        }
        if (requestCode == DIALOG_INSTALL_DATA_FAIL) {
            checkDefault = true;
        }
        boolean success = handleEngineResult(activity, resultCode, intent, checkDefault);
        if (!success) {
            hideLoading();
            // During engine selection, the no-engine dialog is suppressed and only the spinner is
            // hidden.
            if (!this.selectingEngine) {
                showNoEngineDialog(activity, true);
            }
        } else {
            initTts();
        }
        return success;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    /**
     * Tries the store app's package first. If starting that fails, the same search is opened
     * without a package, so any app that handles the link can open it.
     */
    public static void openPlayStore(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse("https://play.google.com/store/search?q=text to speech"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.android.vending");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent2 = new Intent();
                intent2.setAction("android.intent.action.VIEW");
                intent2.setData(Uri.parse("https://play.google.com/store/search?q=text to speech"));
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Targets the saved engine package. An empty package name is passed to setPackage as it
     * stands.
     */
    public static void openInstallData(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
            intent.setPackage(TtsSettings.INSTANCE.getTtsEngineName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an empty name, an empty list or no match. The list must not be null,
     * because its size is read first.
     */
    public static EngineInfo findEngine(String str, List<EngineInfo> list) {
        if (!TextUtils.isEmpty(str) && list.size() >= 1) {
            for (EngineInfo engineInfo : list) {
                if (!TextUtils.isEmpty(engineInfo.name) && str.equals(engineInfo.name)) {
                    return engineInfo;
                }
            }
        }
        return null;
    }

    /**
     * Turns a CHECK_TTS_DATA result into the saved voice config: a JSON object with a "result"
     * field, plus a "data" field holding a JSON array of unique voice codes. With checkDefault
     * set, it walks the engine list in TtsState and keeps the first engine whose voices
     * match the device language.
     */
    private boolean handleEngineResult(Activity activity, int resultCode, Intent intent, boolean checkDefault) {
        EngineInfo engineInfo;
        JSONObject jSONObject = new JSONObject();
        boolean success;
        // Result code 1 is TextToSpeech.Engine.CHECK_VOICE_DATA_PASS. Any other code stores
        // {"result":"failed"} and returns false.
        if (resultCode != 1) {
            try {
                jSONObject.put("result", "failed");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            success = false;
        } else {
            // Once the saved settings record that the default engine was checked, the search is
            // skipped and every voice list is accepted.
            if (TtsSettings.INSTANCE.hasCheckedDefaultEngine()) {
                checkDefault = false;
            }
            // The engine under test is the one at TtsState.engineIndex. Without a search,
            // engineInfo stays null and that null is handed to selectEngine.
            if (checkDefault && TtsState.getInstance().engineIndex < TtsState.getInstance().engines.size()) {
                engineInfo = TtsState.getInstance().engines.get(TtsState.getInstance().engineIndex);
            } else {
                engineInfo = null;
            }
            // "availableVoices" is TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES. If it is missing,
            // the method returns false without saving any config.
            ArrayList<String> arrayList = (ArrayList<String>) intent.getSerializableExtra("availableVoices");
            if (arrayList == null) {
                return false;
            }
            JSONArray jSONArray = new JSONArray();
            Locale locale = activity.getResources().getConfiguration().locale;
            boolean languageMatched = false;
            for (String str : arrayList) {
                if (str != null) {
                    String[] split = str.split("-");
                    // Only two-part codes count for the language match. The display names of the
                    // device locale and of the code's language are compared, so device en_US
                    // matches "en-GB".
                    if (checkDefault && split != null && split.length == 2 && locale != null) {
                        Locale locale2 = new Locale(split[0]);
                        if (TextUtils.equals(locale.getDisplayLanguage(), locale2.getDisplayLanguage())) {
                            languageMatched = true;
                        }
                    }
                    // Skip voices whose language (and country) is already listed.
                    boolean duplicate = false;
                    for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                        try {
                            String[] split2 = jSONArray.getString(i2).split("-");
                            if (split2.length == split.length) {
                                if (split2.length == 1) {
                                    if (split2[0].equals(split[0])) {
                                        duplicate = true;
                                    }
                                } else if (split2.length > 1 && split2[0].equals(split[0]) && split2[1].equals(split[1])) {
                                    duplicate = true;
                                }
                            }
                            if (duplicate) {
                                break;
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            break;
                        }
                    }
                    if (!duplicate) {
                        jSONArray.put(str);
                    }
                }
            }
            // The engine under test fails the search if no voice matched the device language or no
            // engine is selected. It also fails if it is this specific package; in that case, if
            // its voices did match, it is remembered in TtsState as a fallback together with its
            // voice list.
            if (checkDefault && (!languageMatched || engineInfo == null || TextUtils.equals(engineInfo.name, "com.svox.pico"))) {
                if (languageMatched && engineInfo != null && TextUtils.equals(engineInfo.name, "com.svox.pico")) {
                    TtsState.getInstance().fallback = true;
                    TtsState.getInstance().engineName = engineInfo.label;
                    TtsState.getInstance().voices = jSONArray;
                }
                success = false;
            } else {
                success = true;
            }
            if (!success) {
                // If more engines remain, the index advances and a new silent check starts. This
                // call returns false, and the next verdict arrives through onActivityResult. For
                // example, with 3 engines, a failure at index 0 moves the check to index 1.
                if (TtsState.getInstance().engineIndex < TtsState.getInstance().engines.size() - 1) {
                    // Try the next installed engine.
                    TtsState.getInstance().engineIndex = TtsState.getInstance().engineIndex + 1;
                    startCheckTtsData(activity, TtsState.getInstance().engines.get(TtsState.getInstance().engineIndex).name, true, true);
                } else if (TtsState.getInstance().engineIndex == TtsState.getInstance().engines.size() - 1) {
                    if (TtsState.getInstance().fallback) {
                        jSONArray = TtsState.getInstance().voices;
                        if (engineInfo != null) {
                            // Renames the last engine's entry in place, so the entry handed to
                            // selectEngine carries the fallback's package and label.
                            engineInfo.name = "com.svox.pico";
                            engineInfo.label = TtsState.getInstance().engineName;
                        }
                        success = true;
                    } else {
                        TtsState.getInstance().engineIndex = 0;
                        TtsState.getInstance().engines.clear();
                        TextToSpeech textToSpeech = new TextToSpeech(activity, null);
                        List<EngineInfo> engines = textToSpeech.getEngines();
                        TtsManager.getInstance().selectEngine(activity, findEngine(textToSpeech.getDefaultEngine(), engines));
                        textToSpeech.shutdown();
                        if (!TtsSettings.INSTANCE.hasShownTtsNotAvailableDialog()) {
                            TtsManager.getInstance().notifyListener("TTS设置默认引擎", "无可用引擎");
                            getInstance(activity).showNotHearDialog(null);
                            TtsSettings.INSTANCE.setHasShownTtsNotAvailableDialog(true);
                        }
                    }
                }
            }
            if (!success) {
                return false;
            }
            try {
                jSONObject.put("result", "success");
                jSONObject.put("data", jSONArray.toString());
            } catch (JSONException e3) {
                e3.printStackTrace();
            }
            if (engineInfo != null) {
                TtsManager.getInstance().notifyListener("TTS设置默认引擎", engineInfo.name);
            }
            // On success, the engine is selected and restarted. selectingEngine is set first, so
            // initTts shows no progress dialog for this restart.
            TtsManager.getInstance().selectEngine(activity, engineInfo);
            stopTts();
            getInstance(activity).selectingEngine = true;
            initTts();
        }
        // Saved on the result-code failure path and on success. The early returns above leave the
        // previous config in place.
        TtsSettings.INSTANCE.setVoiceConfig(jSONObject.toString());
        return success;
    }

    /**
     * Acts only when the data-not-installed flag is set. For one engine package, the missing-data
     * dialog is shown only if EngineDataChecker finds the app or its voice data absent; for the
     * other package, it is shown directly, still limited by the dialog's own once-only flag.
     */
    public void checkEngine(Context context) {
        if (TtsSettings.INSTANCE.isTtsDataNotInstalled()) {
            boolean missing = false;
            String enginePackage = getEnginePackage(context);
            if (TextUtils.equals(enginePackage, "com.google.android.tts")) {
                if (!EngineDataChecker.isInstalled(context) || !EngineDataChecker.isVoiceDataAvailable(context)) {
                    missing = true;
                }
                if (missing) {
                    showEngineMissingDialog(enginePackage);
                }
            } else if (TextUtils.equals(enginePackage, "com.samsung.SMT")) {
                showEngineMissingDialog(enginePackage);
            }
        }
    }

    /**
     * Marks an engine selection in progress. A throwaway engine lists the installed engines, and
     * it is shut down once the dialog is built; the click handler keeps using the list. With no
     * engines, no dialog appears.
     */
    public void chooseEngine(final Context context) {
        getInstance(context).selectingEngine = true;
        final TextToSpeech textToSpeech = new TextToSpeech(context, null);
        final List<EngineInfo> engines = textToSpeech.getEngines();
        int size = engines.size();
        if (size > 0) {
            String[] strArr = new String[size];
            for (int i = 0; i < size; i++) {
                strArr[i] = engines.get(i).label;
            }
            final Activity activity = getActivity();
            if (activity != null) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(TtsStrings.chooseEngineTitle);
                    builder.setSingleChoiceItems(strArr, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            EngineInfo engineInfo = engines.get(which);
                            String previousEngine = TtsSettings.INSTANCE.getTtsEngineName();
                            TtsManager manager = TtsManager.getInstance();
                            StringBuilder sb = new StringBuilder();
                            sb.append("TTS Engine change from=");
                            sb.append(previousEngine);
                            sb.append(",to=");
                            sb.append(engineInfo.name);
                            manager.notifyListener("TTS tts change", sb.toString());
                            TtsManager2.this.stopTts();
                            // The old engine is stopped and the saved language cleared before the
                            // new package is saved. The data check then runs with request code
                            // 1003, so the choice is not replaced by the default-engine search.
                            TtsManager3.getInstance(context).reset();
                            TtsManager2.clearEngineSetting(context);
                            TtsSettings.INSTANCE.setTtsEngineLabel(engineInfo.label);
                            TtsSettings.INSTANCE.setTtsEngineName(engineInfo.name);
                            TtsSettings.INSTANCE.setSelectedPreferredTtsEngine(true);
                            TtsManager.getInstance().notifyListener("TTS用户选择引擎", engineInfo.name);
                            TtsManager2.this.showLoading();
                            TtsManager2.this.startCheckTtsDataDefault(activity, engineInfo.name, false);
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create();
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        textToSpeech.shutdown();
        hideLoading();
    }

    public void setContext(Context context) {
        // A non-Activity context updates only appContext. The previously stored Activity stays the
        // UI owner.
        if (context instanceof Activity) {
            this.activityRef = new WeakReference<>((Activity) context);
        }
        this.appContext = context.getApplicationContext();
    }

    /**
     * Shown until the user taps either button, which saves the "tip shown" flag. fromResult only
     * changes the positive button's label. That button opens the activity class given to init,
     * when there is one.
     */
    public void showNoEngineDialog(final Context context, boolean fromResult) {
        if (!TtsSettings.INSTANCE.isShowNoTtsTip()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(TtsStrings.noEngineTitle).setMessage(TtsStrings.noEngineMessage).setPositiveButton(fromResult ? TtsStrings.setUpEngine : TtsStrings.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    TtsSettings.INSTANCE.setShowNoTtsTip(true);
                    if (TtsManager2.this.activityClass != null) {
                        try {
                            context.startActivity(new Intent(context, TtsManager2.this.activityClass));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(context, context.getString(TtsStrings.noEngineMessage), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }).setNegativeButton(TtsStrings.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    TtsSettings.INSTANCE.setShowNoTtsTip(true);
                }
            });
            builder.create();
            builder.show();
        }
    }

    /**
     * Replaces any current spinner. Nothing is shown during engine selection or when the Activity
     * is missing or finishing. The user can cancel it.
     */
    protected void showLoading() {
        hideLoading();
        if (!this.selectingEngine) {
            try {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("showLoading context=");
                    sb.append(activity.toString());
                    this.indeterminateProgressDialog = new ProgressDialog(activity);
                    this.indeterminateProgressDialog.setMessage(this.appContext.getString(TtsStrings.loading));
                    this.indeterminateProgressDialog.setCancelable(true);
                    this.indeterminateProgressDialog.setIndeterminate(true);
                    this.indeterminateProgressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stopTts() {
        // Marks the engine unavailable first, so speaking paths stop using it. The progress
        // animation is stopped, and the engine is shut down and nulled so the next initTts builds
        // a new one.
        TtsState.getInstance().setEnabled(this.appContext, false);
        if (this.progressTask != null) {
            this.progressTask.setStopped(true);
            this.progressTask = null;
        }
        if (this.progressThread != null) {
            this.progressThread.interrupt();
            this.progressThread = null;
        }
        synchronized (this.lock) {
            try {
                if (this.tts != null) {
                    this.tts.stop();
                    this.tts.shutdown();
                    this.tts = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as speakWithCallback with no listener.
     */
    public void speakQuietly(Context context, String text, boolean flush) {
        speakWithCallback(context, text, flush, null);
    }

    /**
     * Lowercases the text in the default locale and uses it as the utterance id. flush picks
     * QUEUE_FLUSH (0) over QUEUE_ADD (1). When the engine is not available, nothing is spoken and
     * the listener is not called. Each call replaces the engine's progress listener, so
     * completions of earlier queued utterances reach the newest nameListener.
     */
    public void speakWithCallback(Context context, String text, boolean flush, final NameListener nameListener) {
        if (this.disabled) {
            if (nameListener != null) {
                nameListener.onDone(text);
            }
            return;
        }
        String lowerCase = !TextUtils.isEmpty(text) ? text.toLowerCase() : "";
        TextToSpeech textToSpeech = initTts();
        this.stopped = false;
        if (textToSpeech != null && TtsState.getInstance().isAvailable(context)) {
            try {
                int sdkInt = Build.VERSION.SDK_INT;
                int speak;
                // API 21 added the Bundle-based speak with an explicit utterance id. Older
                // versions pass the id inside the parameter map.
                if (sdkInt >= 21) {
                    Bundle bundle = new Bundle();
                    bundle.putFloat("volume", volume);
                    speak = textToSpeech.speak(lowerCase, flush ? 0 : 1, bundle, lowerCase);
                } else {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("volume", "" + volume);
                    hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, lowerCase);
                    speak = textToSpeech.speak(lowerCase, flush ? 0 : 1, hashMap);
                }
                // UtteranceProgressListener needs API 15. Older versions only get a completion
                // callback, so speaking is never set true there.
                if (sdkInt >= 15) {
                    textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onDone(String utteranceId) {
                            TtsManager2.speaking = false;
                            if (!TtsManager2.this.stopped) {
                                TtsManager2.this.requestAudioFocus(false);
                            }
                            if (nameListener != null) {
                                nameListener.onDone(utteranceId);
                            }
                        }

                        @Override
                        public void onError(String utteranceId) {
                            TtsManager2.speaking = false;
                            TtsManager2.this.requestAudioFocus(false);
                            if (nameListener != null) {
                                nameListener.onDone(utteranceId);
                            }
                        }

                        @Override
                        public void onStart(String utteranceId) {
                            TtsManager2.speaking = true;
                            TtsManager2.this.requestAudioFocus(true);
                        }
                    });
                } else {
                    textToSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                        @Override
                        public void onUtteranceCompleted(String utteranceId) {
                            TtsManager2.speaking = false;
                            TtsManager2.this.requestAudioFocus(false);
                            if (nameListener != null) {
                                nameListener.onDone(utteranceId);
                            }
                        }
                    });
                }
                // A return of 0 is TextToSpeech.SUCCESS. After a failure, the first one since the
                // last success records it and restarts the engine; later failures are only
                // reported. The failed text is not spoken again.
                if (speak == 0) {
                    this.retryCount = 0;
                } else {
                    // Re-initialize the engine once after a failed speak.
                    if (this.retryCount < 1) {
                        TtsManager.getInstance().recordPlayFailure(context);
                        stopTts();
                        initTts();
                        this.retryCount++;
                    }
                    TtsManager.getInstance().notifyListener("TTS播放失败", "" + speak);
                }
            } catch (IllegalArgumentException e) {
                // Only IllegalArgumentException from speak is caught and reported here. Other
                // exceptions reach the caller.
                e.printStackTrace();
                TtsManager manager = TtsManager.getInstance();
                StringBuilder sb3 = new StringBuilder();
                sb3.append(e.getClass());
                sb3.append(" ");
                sb3.append(e.getMessage());
                manager.notifyListener("TTS播放ERROR", sb3.toString());
            }
        }
    }

    /**
     * The check stays silent about failures while an engine selection is in progress.
     */
    public void startCheckTtsDataDefault(Activity activity, String enginePackage, boolean checkDefault) {
        startCheckTtsData(activity, enginePackage, this.selectingEngine, checkDefault);
    }

    /**
     * With an empty package, the first installed engine is targeted. With none installed, the
     * intent carries no package, and the system resolves it. enginePackage must not be null. The
     * request code comes from checkDefault, and if starting fails the no-engine dialog appears
     * unless silent.
     */
    public void startCheckTtsData(Activity activity, String enginePackage, boolean silent, boolean checkDefault) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.speech.tts.engine.CHECK_TTS_DATA");
            if (!enginePackage.equals("")) {
                intent.setPackage(enginePackage);
            } else {
                TextToSpeech textToSpeech = new TextToSpeech(activity, null);
                if (textToSpeech.getEngines().size() >= 1) {
                    intent.setPackage(textToSpeech.getEngines().get(0).name);
                }
                textToSpeech.shutdown();
            }
            if (checkDefault) {
                activity.startActivityForResult(intent, DIALOG_INSTALL_DATA_FAIL);
            } else {
                activity.startActivityForResult(intent, DIALOG_MISSING_DATA);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!silent) {
                showNoEngineDialog(activity, false);
            }
        }
    }

    public void speakText(String text) {
        // Speaks with the heard/not-heard follow-up and no retry callback.
        speakTextWithCallback(text, null);
    }

    public void speakTextWithCallback(String text, RetryCallback retryCallback) {
        speakTextInternal(text, true, retryCallback);
    }

    /**
     * One-time speak where showResult decides whether the spinner and follow-up dialog appear.
     */
    public void speakTextOnce(String text, boolean showResult) {
        speakTextInternal(text, showResult, null);
    }

    public void speakTextInternal(final String text, final boolean showResult, final RetryCallback retryCallback) {
        if (!this.disabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("text=");
            sb.append(text);
            // If the engine is ready, it speaks right away. Otherwise the engine is restarted and
            // the speech is deferred to pendingAction, which InitListener runs on the UI thread
            // once onInit completes. Only the latest deferred request is kept.
            if (TtsState.getInstance().isAvailable(this.appContext)) {
                new SpeakTask(retryCallback, showResult).execute(new String[]{text});
                return;
            }
            stopTts();
            initTts();
            // Speak once the engine reports it is ready.
            this.pendingAction = new ReadyAction() {
                @Override
                public void onReady() {
                    new SpeakTask(retryCallback, showResult).execute(new String[]{text});
                    TtsManager2.this.pendingAction = null;
                }
            };
        }
    }
}
