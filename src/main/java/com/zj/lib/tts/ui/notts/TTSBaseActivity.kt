/*
 * Base activity for the TTS no-sound dialog pages. It wraps its context in the locale of the
 * stored TTS voice language, and its onCreate sets the subclass layout and calls initViews before
 * initData.
 */
package com.zj.lib.tts.ui.notts

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zj.lib.tts.LocaleUtils
import com.zj.lib.tts.TtsSettings

/**
 * 独立模块化tts无声音弹框页面
 */
abstract class TTSBaseActivity : AppCompatActivity() {
    abstract fun getLayoutId(): Int
    open fun initViews() {}
    open fun initData() {}

    override fun attachBaseContext(newBase: Context) {
        val language = TtsSettings.INSTANCE.voiceLanguage
        val newContext: Context = LocaleUtils.updateLocale(newBase, LocaleUtils.parseLocale(newBase, language))
        super.attachBaseContext(newContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initViews()
        initData()
    }
}
