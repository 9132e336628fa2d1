/*
 * Guides the user to a working Google TTS voice through the steps CHECK_ENGINE_EXIST, CHECK_DATA
 * and CHECK_COMPLETE, which are held in step and reported through Callback. checkEngine and the
 * package-added receiver both test for the Google engine; once it is found, the engine is selected
 * and the step becomes CHECK_DATA. In that step, retryCurrentStep starts a main-thread handler
 * loop that builds a throwaway TextToSpeech every 5 seconds to test voice data. A successful test
 * moves the step to CHECK_COMPLETE and ends the loop, and stop unregisters the receiver and
 * cancels polling.
 */
package com.zj.lib.tts.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.speech.tts.TextToSpeech
import com.zj.lib.tts.LocaleUtils
import com.zj.lib.tts.TtsManager
import com.zj.lib.tts.TtsManager2
import com.zj.lib.tts.TtsSettings
import com.zj.lib.tts.utils.TTSGuideStep.CHECK_COMPLETE
import com.zj.lib.tts.utils.TTSGuideStep.CHECK_DATA
import com.zj.lib.tts.utils.TTSGuideStep.CHECK_ENGINE_EXIST

/**
 * 无声音弹框提示相关辅助功能
 */
class TTSGuideHelper(context: Context, listener: Callback?) {
    private val context: Context
    private var tts: TextToSpeech? = null
    private var listener: Callback?
    private var receiver: BroadcastReceiver? = null
    private var step: TTSGuideStep
    /**
     * Each message runs one voice-data check and queues the next one 5 s later. The loop ends only
     * when a check succeeds or when stop or retryCurrentStep clears the queue.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            try {
                initTts()
                // 5秒重新检查一次tts数据，已检测到有数据时，关闭handler
                sendEmptyMessageDelayed(0, 5000L)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    init {
        this.context = context
        this.listener = listener
        step = CHECK_ENGINE_EXIST
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Package-added broadcasts carry a package: URI whose scheme-specific part is the
                // installed package name. Only the Google TTS package runs the engine check and
                // unregisters the receiver.
                if (Intent.ACTION_PACKAGE_ADDED == intent.action) {
                    try {
                        val data = intent.data
                        var name = ""
                        if (data != null) {
                            name = data.schemeSpecificPart ?: ""
                        }
                        if ("com.google.android.tts" == name) {
                            // 有安装 com.google.android.tts 成功
                            checkEngineExist()
                            unregisterReceiver()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    private fun initTts() {
        tts = TextToSpeech(
            context, { status: Int ->
                val lang = TtsSettings.INSTANCE.voiceLanguage
                val locale = LocaleUtils.parseLocale(getContext(), lang)
                // -1000 matches none of the TextToSpeech availability constants, so if tts is
                // still null here, the pre-21 branch reports no data.
                var defaultSupport = -1000
                if (tts != null) {
                    defaultSupport = tts!!.isLanguageAvailable(locale)
                }
                tts?.setLanguage(locale)
                var bl = true
                // On API 21 and above the check uses the selected voice: a null voice, or any
                // feature containing "notInstalled", means the data is missing.
                if (Build.VERSION.SDK_INT >= 21) {
                    val voice = tts?.voice
                    if (voice != null) {
                        val features = voice.features
                        if (features != null) {
                            for (feature in features) {
                                if (feature != null && feature.contains("notInstalled")) {
                                    bl = false
                                    break
                                }
                            }
                        }
                    } else {
                        bl = false
                    }
                } else {
                    if (defaultSupport == TextToSpeech.LANG_AVAILABLE || defaultSupport == TextToSpeech.LANG_COUNTRY_AVAILABLE || defaultSupport == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {
                        bl = true
                    } else {
                        bl = false
                    }
                }
                // Every check reports its result, but only a positive one clears the pending
                // 5-second message and advances to CHECK_COMPLETE.
                listener?.onTtsCheckResult(bl)
                if (bl) {
                    // 有语音包，关闭handler
                    handler.removeCallbacksAndMessages(null)
                    step = CHECK_COMPLETE
                    listener?.onStepChanged(step)
                }
                // Each check's engine is shut down and dropped, so the next poll builds a fresh
                // one.
                tts?.shutdown()
                tts = null
            },
            TtsSettings.INSTANCE.ttsEngineName
        )
    }

    // 监听google语音包安装完成广播
    private fun registerReceiver() {
        try {
            val filter = IntentFilter(Intent.ACTION_PACKAGE_ADDED)
            // ACTION_PACKAGE_ADDED intents carry package: data, so the filter needs this scheme to
            // match them.
            filter.addDataScheme("package")
            context.registerReceiver(receiver, filter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 强制切换tts引擎为google
    private fun selectEngine() {
        val tts = TextToSpeech(context, null)
        val engines = tts.engines
        val info = TtsManager2.findEngine("com.google.android.tts",engines)
        // The preferred-engine flag is set even when the Google engine is missing from the list,
        // and in that case no engine is selected.
        TtsSettings.INSTANCE.setSelectedPreferredTtsEngine(true)
        info?.let {
            TtsManager.getInstance().selectEngine(context,it)
        }
    }

    private fun unregisterReceiver() {
        try {
            // Unregistering a receiver that is not registered, for example after it removed itself
            // on install, throws, and the exception is only printed.
            context.unregisterReceiver(receiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getContext(): Context {
        return context
    }

    fun register() {
        registerReceiver()
    }

    fun stop() {
        unregisterReceiver()
        handler.removeCallbacksAndMessages(null)
    }

    fun checkEngine() {
        checkEngineExist()
    }

    // 检查google语音包是否已经存在
    private fun checkEngineExist() {
        // Acts only in the first step, so later calls are ignored. It does not start data polling;
        // that waits for retryCurrentStep.
        if (step == CHECK_ENGINE_EXIST) {
            val exist = TtsManager2.hasEngines(context)
            listener?.onEngineCheckResult(exist)
            if (exist) {
                selectEngine()
                step = CHECK_DATA
                listener?.onStepChanged(step)
            }
        }
    }

    fun retryCurrentStep() {
        when (step) {
            CHECK_ENGINE_EXIST -> checkEngineExist()
            CHECK_DATA -> {
                // Clearing before sending keeps a single polling chain, and the immediate message
                // checks now and re-arms the 5-second loop.
                handler.removeCallbacksAndMessages(null)
                handler.sendEmptyMessage(0)
            }

            CHECK_COMPLETE -> {}
        }
    }

    interface Callback {
        fun onEngineCheckResult(hasEngine: Boolean)
        fun onTtsCheckResult(hasData: Boolean)
        fun onStepChanged(step: TTSGuideStep)
    }
}
