/*
 * Plays five short sound effects from a shared SoundPool, scaled to the current music volume.
 * getInstance keeps one player per process. init loads the sounds into soundIdMap, keyed by the
 * SOUND_TYPE constants. play looks a sound up and skips playback while muted or after a failed
 * setup. release frees the pools so that a later getInstance can build a new player.
 */
package com.cylalor.thirtydaylib.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zj.lib.tts.TtsManager;

import java.util.HashMap;
import java.util.Map;

import app.RawIds;

public class MySoundUtil {

    public static int SOUND_TYPE_0 = 0;
    public static int SOUND_TYPE_1 = 1;
    public static int SOUND_TYPE_2 = 2;
    public static int SOUND_TYPE_3 = 3;
    public static int SOUND_TYPE_4 = 4;

    private AudioManager audioManager;

    private SoundPool effectPool;
    private SoundPool soundPool;

    private Map<Integer, Integer> soundIdMap;

    private int playCount = 0;

    private boolean muted;

    private static MySoundUtil instance;

    public static synchronized MySoundUtil getInstance(Context context){
        if(instance == null){
            instance = new MySoundUtil(context);
        }
        return instance;
    }

    public MySoundUtil(Context context) {
        init(context);
    }

    public void init(Context context) {
        try {
            // Starts from the same TtsManager flag that DialogSound's sound switch shows and sets;
            // DialogSound also calls setMuted here whenever that switch changes.
            muted = TtsManager.isSpeaking(context);
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            soundIdMap = new HashMap<>();
            soundIdMap.put(SOUND_TYPE_0, soundPool.load(context, RawIds.sound_type_0, 1));
            soundIdMap.put(SOUND_TYPE_1, soundPool.load(context, RawIds.sound_type_1, 1));
            soundIdMap.put(SOUND_TYPE_2, soundPool.load(context, RawIds.sound_type_2, 1));
            soundIdMap.put(SOUND_TYPE_3, soundPool.load(context, RawIds.sound_type_3, 1));
            soundIdMap.put(SOUND_TYPE_4, soundPool.load(context, RawIds.sound_type_4, 1));
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            effectPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }catch (Error err) {
            err.printStackTrace();
        }
    }

    public void play(int type) {
        if (muted) {
            return;
        }
        if (soundPool == null || soundIdMap == null || audioManager == null) {
            return;
        }
        // The ratio of current to maximum music volume is used for both channels, e.g. 6 of 15
        // gives 0.4.
        float streamMax = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // type must be one of the five keys loaded in init; any other key gets null from the map,
        // and unboxing that null throws a NullPointerException.
        soundPool.play(soundIdMap.get(type), streamMax, streamMax, 1, 0, 1f);
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * Both pools are released, and instance is cleared only if effectPool exists, so the next
     * getInstance builds a fresh player.
     */
    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (effectPool != null) {
            try {
                effectPool.release();
                instance = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
