/*
 * Plays queued sound files one at a time through a single SoundPool. Callers hand configs to play,
 * and enqueue lazily starts one consumer coroutine on Dispatchers.Default. That coroutine takes
 * each config from a rendezvous channel, loads it, plays it, then waits out its duration before
 * unloading it. stop tears down the pool, consumer and scope, so the next enqueue rebuilds them.
 * The pool and scope fields are shared, unsynchronized state.
 */
package com.zj.lib.audio

import android.annotation.SuppressLint
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.SoundPool
import android.os.Build
import com.zaldadex.workout.commonutils.context.AppContext
import com.zj.lib.audio.model.SoundConfig
import com.zj.lib.audio.utils.AudioCache
import com.zj.lib.audio.utils.AudioFrequencyStore
import com.zj.lib.audio.utils.AudioLogger
import com.zj.lib.tts.TtsSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal object SoundChannelPlayer {
    /**
     * Rendezvous means each send suspends until the consumer is ready to receive, so each waiting
     * config sits in its own sender coroutine.
     */
    private val channel = Channel<SoundConfig>(Channel.RENDEZVOUS)
    private var consumerScope: CoroutineScope? = null
    private var consumerJob: Job? = null
    /**
     * Replaced by stop, so code must always read the field rather than keep a reference.
     */
    private var soundPool = createSoundPool()

    private fun createSoundPool(): SoundPool {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder().setMaxStreams(1).setAudioAttributes(AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()).build()
        } else {
            SoundPool(1, AudioManager.STREAM_MUSIC, 0)
        }
    }

    /**
     * Only one consumer loop runs, so sounds never overlap, and each play starts only after the
     * previous wait ends.
     */
    private fun launchConsumerJob() = consumerScope?.launch {
        while (true) {
            val config = channel.receive()
            AudioLogger.log("receive $config")
            val newConfig = loadSound(config)
            // Here streamId holds the sample id from loadSound. A failed load sets it to -1, so
            // that config is skipped with no listener callback.
            if (newConfig.streamId <= 0 || newConfig.name.isEmpty() || !newConfig.file.exists() || newConfig.file.length() <= 0) {
                continue
            }

            // 读取时长
            val duration = readDuration(newConfig)

            // 播放并开启定时器
            val vol = TtsSettings.getVolume()
            val frequency = AudioFrequencyStore.getFrequency()
            soundPool.play(newConfig.streamId, vol, vol, 1, 0, frequency)
            AudioLogger.log("play ${newConfig.streamId} ${Thread.currentThread().name}")

            // Divides by the playback rate: a 3000 ms clip at rate 1.5 waits 2000 ms.
            delay((duration / frequency).toLong())
            newConfig.listener?.onPlayed(newConfig.name)
            soundPool.unload(newConfig.streamId)
            AudioLogger.log("已播放 ${newConfig.name} (${newConfig.file.name})")
            if (AudioConfig.isDebug) {
                AudioCache.logFile(AppContext.get()).appendText("\n已播放 ${newConfig.name} (${newConfig.file.name})")
            }
        }
    }

    /**
     * Returns milliseconds from file metadata, or config.duration if the key is absent. It returns
     * 0 if reading throws, so the loop then does not wait.
     */
    private fun readDuration(newConfig: SoundConfig): Long {
        var duration = 0L
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(newConfig.file.absolutePath)
            duration = (mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()
                ?: (0L + newConfig.duration))
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            mmr.release()
        }
        return duration
    }

    /**
     * Installs a fresh load listener on the shared pool for each config, so only one load is
     * awaited at a time.
     */
    private suspend fun loadSound(config: SoundConfig): SoundConfig =
        suspendCancellableCoroutine { continuation ->
            soundPool.setOnLoadCompleteListener { _, sampleId, status ->
                if (status == 0) {
                    config.streamId = sampleId
                } else {
                    config.streamId = -1
                }
                // Guards against resuming twice, or after cancellation by stop.
                if (continuation.isActive) {
                    AudioLogger.log("load completed ${config.streamId} ${Thread.currentThread().name}")
                    continuation.resume(config)
                }
            }
            val sampleId = soundPool.load(config.file.path, 1)
            // A zero sample id means load failed at once, and no callback is expected.
            if (sampleId == 0 && continuation.isActive) {
                config.streamId = -1
                continuation.resume(config)
            }
        }

    @SuppressLint("CheckResult")
    @JvmStatic
    fun play(config: SoundConfig) {
        // Interrupting also drops any configs still waiting to be sent, since their sender
        // coroutines die with the scope.
        if (config.interruptPrevious) {
            stop()
        }
        AudioLogger.log("play $config")
        enqueue(config)
    }

    private fun enqueue(newConfig: SoundConfig) {
        if (AudioConfig.isDebug) {
            AudioCache.logFile(AppContext.get()).appendText("\n准备播放: ${newConfig.name}, file=${newConfig.file}")
        }
        if (consumerScope == null) {
            consumerScope = CoroutineScope(Dispatchers.Default)
        }
        if (consumerJob == null) {
            consumerJob = launchConsumerJob()
        }
        // UNDISPATCHED runs the send on the caller's thread up to its first suspension, so sends
        // start in call order.
        consumerScope?.launch(start = CoroutineStart.UNDISPATCHED) {
            channel.send(newConfig)
        }
    }

    fun stop() {
        AudioLogger.log("SoundChannelPlayer stop play")
        // Releasing first stops the sound now playing; the consumer is then cancelled, even if it
        // is mid-delay or mid-load.
        soundPool.release()
        soundPool = createSoundPool()
        consumerJob?.cancel()
        consumerJob = null
        consumerScope?.cancel()
        consumerScope = null
    }
}
