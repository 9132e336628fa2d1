/*
 * Keeps one shared SoundPool-based player per process, with a map of running cancellable tasks and
 * a list of active stream ids. stopAll cancels every task and its Future, then stops and forgets
 * each recorded stream. clearSoundIds forgets the loaded sound ids and stream ids without stopping
 * anything.
 */
package com.zj.lib.tts;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

class SoundPlayer implements AudioManager.OnAudioFocusChangeListener{
    private static SoundPlayer instance;
    private AudioManager audioManager;
    private SoundPool soundPool;

    private ConcurrentHashMap<String,Integer> soundIds = new ConcurrentHashMap<>();
    private List<Integer> streamIds = new ArrayList<>();
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Guards streamIds, a plain ArrayList, for every read and change made in this class.
     */
    private Object lock = new Object();

    ConcurrentHashMap<Cancellable, Future<?>> tasks = new ConcurrentHashMap<>();
    private boolean initialized = false;

    interface Cancellable extends Runnable {
        public void cancel();
    }

    /**
     * Synchronized, so concurrent first calls build a single instance; contexts passed on later
     * calls are ignored.
     */
    public static synchronized SoundPlayer getInstance(Context context) {
        if(instance == null){
            instance = new SoundPlayer(context);
        }
        return instance;
    }

    private SoundPlayer(Context context){
        init(context.getApplicationContext());
    }

    public void init(Context context) {
        try {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The pool plays at most one stream at a time, on the music stream. Any Exception or
            // Error here is printed, and the field that failed is left null.
            soundPool = new SoundPool(1,AudioManager.STREAM_MUSIC,0);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        catch (Error e) {
            e.printStackTrace();
        }
    }

    public void stopAll(){
        if (tasks != null) {
            // Each task gets its own cancel call, and its Future is cancelled with interruption,
            // before the map is cleared.
            for (Map.Entry<Cancellable, Future<?>> e : tasks.entrySet()) {
                e.getKey().cancel();
                e.getValue().cancel(true);
            }
            tasks.clear();
        }
        synchronized (lock) {
            if (soundPool != null && streamIds != null && streamIds.size() > 0) {
                for (int stream : streamIds) {
                    soundPool.stop(stream);
                }
                streamIds.clear();
            }
        }

    }

    public void clearSoundIds() {
        if (soundIds != null) {
            soundIds.clear();
        }
        synchronized (lock) {
            if (streamIds != null) {
                streamIds.clear();
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.e("audiofocus","SoundUtils focusChange=" + focusChange  );
    }

}
