/*
 * Loads the full exercise catalogue for one language and builds its action frames on a dedicated
 * HandlerThread, then reports the outcome on the main handler. start launches the thread, binds a
 * Handler to its looper and queues message 0, which runs loadAllExercises. Either outcome posts a
 * Runnable that calls the listener and then finish. finish quits the thread, tells the
 * LoadCallback and drops the listener. The listener must be set before the posted result runs, or
 * the result reaches nobody.
 */
package workout2;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cylalor.workouthelper.utils.WorkoutDataUtils;
import com.cylalor.workouthelper.utils.WorkoutEventLogger;
import com.cylalor.workouthelper.vo.ActionFrames;

import config.WorkoutConfig;
import data.WorkoutStore;
import exercise.Exercise;
import exercise.ExerciseLoader;

import java.util.Map;

/**
 * 独立加载全部动作及动作帧数据。
 */
public class AllExercisesLoader extends BaseLoader {
    /**
     * Notified from finish with the params id, which for this loader is always -1.
     */
    private LoadCallback callback;

    private HandlerThread thread;
    private Handler handler;

    private WorkoutConfig.ResourceLoadCallback listener;

    public AllExercisesLoader(Context context, AllExercisesParams params, LoadCallback callback) {
        super(context, params);
        this.callback = callback;
        // The thread is only created here and started in start; since the id is fixed, every
        // instance gets the same name, load_all_thread:-1.
        thread = new HandlerThread("load_all_thread:" + params.getId());
    }

    public static class AllExercisesParams extends LoadParams {
        private boolean imageCheck = false;
        private String language = null;

        public AllExercisesParams(boolean imageCheck, String language) {
            this.imageCheck = imageCheck;
            this.language = language;
        }

        @Override
        public long getId() {
            // A fixed id, so every load of this kind is logged and reported to the LoadCallback
            // under -1.
            return -1;
        }

        public String getLanguage() {
            return language;
        }

        public boolean isImageCheck() {
            return imageCheck;
        }
    }

    private void createHandler() {
        if (thread == null) {
            return;
        }
        // Built after thread.start so getLooper returns a running looper; handleMessage therefore
        // runs on the loader thread, off the main thread.
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    loadAllExercises();
                }
            }
        };
    }

    private void loadAllExercises() {
        Map<Integer, Exercise> allExerciseMap = ExerciseLoader.INSTANCE.loadExercises(context, getParams().getLanguage());
        if (allExerciseMap == null) {
            WorkoutEventLogger.logLoadError(getParams().getId(), -1, "Native: allExerciseMap error");
            notifyError("Native: allExerciseMap error");
            return;
        }
        // Frames are built for the whole catalogue, and an empty map is treated as a failure just
        // like null.
        Map<Integer, ActionFrames> actionFrames = WorkoutDataUtils.buildActionFrames(context, getParams().isImageCheck(),
            WorkoutConfig.getInstance().getManMediaPath(), WorkoutConfig.getInstance().getWomanMediaPath(),
            allExerciseMap, false);
        if (actionFrames == null || actionFrames.size() <= 0) {
            WorkoutEventLogger.logLoadError(getParams().getId(), -1, "Native: action image null");
            notifyError("Native: action image null");
            return;
        }
        WorkoutEventLogger.logLoadSuccess(getParams().getId(), -1);
        notifySuccess(allExerciseMap, actionFrames);
    }

    private void notifyError(String msg) {
        WorkoutStore.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The listener is called before finish because finish clears it.
                if (listener != null) {
                    listener.onError(msg);
                }
                finish();
            }
        });
    }

    private void notifySuccess(Map<Integer, Exercise> map, Map<Integer, ActionFrames> frames) {
        WorkoutStore.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(map, frames);
                }
                finish();
            }
        });
    }

    @Override
    public void start() {
        if (thread != null) {
            thread.start();
            createHandler();
        }
        // Message 0 is the only what value handleMessage acts on.
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public AllExercisesParams getParams() {
        // The cast holds because the constructor accepts only AllExercisesParams.
        return (AllExercisesParams) super.getParams();
    }

    public void clearListener() {
        listener = null;
    }

    public void setListener(WorkoutConfig.ResourceLoadCallback listener) {
        this.listener = listener;
    }

    /**
     * Reached on the main thread through the notify methods; quitting the thread discards any
     * messages still queued on it.
     */
    public void finish() {
        if (thread != null) {
            thread.quit();
            thread = null;
        }
        if (callback != null) {
            callback.onFinished(getParams().getId());
        }
        clearListener();
    }
}
