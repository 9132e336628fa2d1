/*
 * Plays queued sound clips one after another through a SoundPool that allows a single stream. play
 * may first tear everything down, then sendToPlay lazily creates a coroutine scope and one
 * consumer job and hands the config to a channel. The consumer receives each config, loads it into
 * the pool, and plays it only if the load succeeded. It then waits out the clip's duration scaled
 * by play rate, notifies the finished listener and unloads the clip. stop releases and recreates
 * the pool and cancels the job and scope, so the next play starts a fresh consumer.
 */
package app.audio

import android.annotation.SuppressLint
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.SoundPool
import android.os.Build
import com.zj.lib.tts.TtsManager2
import com.zj.lib.tts.AppContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.suspendCancellableCoroutine
import sound.SoundConfig
import app.audio2.AudioFileStore
import app.audio2.AudioVerifyPrefs
import app.audio2.Log2
import kotlin.coroutines.resume

object SoundChannelPlayer {

    private var scope: CoroutineScope? = null
    private var job: Job? = null
    /**
     * Unbuffered channel: each send suspends until the consumer receives it, so pending clips wait
     * as suspended senders in the scope.
     */
    private val channel = Channel<SoundConfig>()
    private var pool = createPool()

    /**
     * Written by the consumer on a Default thread and reset by stop on the caller's thread; -1
     * while nothing is playing.
     */
    @Volatile
    private var currentId: Int = -1


    /**
     * Result is in milliseconds; if the duration key is missing it falls back to config.delay, and
     * if setDataSource throws it stays 0, so the consumer does not wait at all.
     */
    private fun readDuration(config: SoundConfig): Long {
        val receiver = MediaMetadataRetriever()
        var duration: Long = 0
        try {
            receiver.setDataSource(config.file.absolutePath)
            val time =
                receiver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            duration = time?.toLong() ?: (0 + config.delay)
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        receiver.release()
        return duration
    }

    /**
     * One max stream means a new play cuts off any sound still on the pool.
     */
    private fun createPool(): SoundPool {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
            SoundPool.Builder().setMaxStreams(1).setAudioAttributes(audioAttributes).build()
        } else {
            SoundPool(1, AudioManager.STREAM_MUSIC, 0)
        }
    }

    @SuppressLint("CheckResult")
    @JvmStatic
    fun play(config: SoundConfig) {
        if (config.isClear) {
            stop()
        }
        Log2.logInfo("play $config")
        sendToPlay(config)
    }

    private fun sendToPlay(config: SoundConfig) {
        if (TtsConfig.getPremium()) {
            AudioFileStore.helper.getAudioLogFile(AppContext.getContext()).appendText("\n准备播放: ${config.originalName}, file=${config.file}")
        }

        if (scope == null) {
            scope = CoroutineScope(Dispatchers.Default)
        }

        if (job == null) {
            job = launchConsumer()
        }

        // UNDISPATCHED runs send on the calling thread until it suspends, so clips queued from one
        // thread keep their call order.
        scope?.launch(start = CoroutineStart.UNDISPATCHED) {
            channel.send(config)
        }
    }

    private suspend fun loadSound(config: SoundConfig): SoundConfig {
        // Replaces any earlier load listener; the isActive checks keep the continuation from being
        // resumed twice.
        return suspendCancellableCoroutine { cont ->
            pool.setOnLoadCompleteListener { _, sampleId, status ->
                config.id = if (status != 0) -1 else sampleId
                if (cont.isActive) {
                    Log2.logInfo("load completed ${config.id} ${Thread.currentThread().name}")
                    cont.resume(config)
                }
            }
            // load returning 0 means no sample was created, so the continuation is resumed at once
            // with id -1.
            if (pool.load(config.file.path, 1) == 0 && cont.isActive) {
                config.id = -1
                cont.resume(config)
            }
        }
    }

    private fun launchConsumer(): Job? {
        return scope?.launch {
            while (true) {
                val receive = channel.receive()
                Log2.logInfo("receive $receive")
                val load = loadSound(receive)
                // Clips with a failed load, an empty name or a missing or empty file are skipped
                // but still unloaded below if they got an id.
                if (load.id > 0 && load.originalName.isNotEmpty() && load.file.exists() && load.file.length() > 0L) {
                    val duration = readDuration(load)
                    val volume = TtsManager2.getVolume()
                    val rate = AudioVerifyPrefs.getPlayRate()
                    pool.play(load.id, volume, volume, 1, 0, rate)
                    currentId = load.id
                    Log2.logInfo("play ${load.id} ${Thread.currentThread().name}")
                    // wait until the clip has finished before taking the next one
                    delay((duration / rate).toLong())
                    currentId = -1
                    load.finishedListener?.onLog(load.originalName)
                    Log2.logInfo("已播放 ${load.originalName} (${load.file.name})")
                    if (TtsConfig.getPremium()) {
                        AudioFileStore.helper.getAudioLogFile(AppContext.getContext()).appendText("\n已播放 ${load.originalName} (${load.file.name})")
                    }
                }
                if (load.id > 0) {
                    pool.unload(load.id)
                }
            }
        }
    }

    fun stop() {
        Log2.logInfo("SoundChannelPlayer stop play")
        // The pool is released before the job is cancelled, which stops sound at once. A new pool
        // is created here so later loads have a live pool. Cancelling the scope also drops any
        // configs still suspended in send.
        pool.release()
        pool = createPool()
        currentId = -1
        job?.cancel()
        job = null
        scope?.cancel()
        scope = null
    }

}
