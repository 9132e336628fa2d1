/*
 * Plays an action's frames in an ImageView. Frames are decoded on one background thread and passed
 * to a Handler on the constructing thread's looper, which shows each bitmap and schedules the next
 * decode. Each task loads the frame at the shared frameIndex, posts it after a delay, advances the
 * index and removes itself from pendingTasks. Each delivered frame queues exactly one more task,
 * so the loop runs until a pause cancels it. release shuts the executor down and drops the
 * handler, view and context. Lifecycle pause, resume and destroy events map to setPaused and stop.
 */
package com.cylalor.workouthelper.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import workout.WorkoutManager;

import com.cylalor.workouthelper.vo.ActionFrames;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import stream.FrameInputStream;

/**
 * 进行动作播放的类
 */
public class ActionPlayer implements LifecycleObserver {

  /**
   * A single worker thread means decodes run one at a time, in submit order.
   */
  private ExecutorService executor =
      Executors.newSingleThreadExecutor();  //使用线程池进行帧图图片读取
  /**
   * Volatile because the worker advances it while start resets it on the caller's thread.
   */
  private volatile int frameIndex = 0;
  private boolean playing = false;
  private Handler handler;
  private ImageView imageView;
  private ActionFrames frames;
  /**
   * Keeps each task with its Future, so cancelling can both flag the task and interrupt it.
   */
  private ConcurrentHashMap<FrameTask, Future<?>> pendingTasks =
      new ConcurrentHashMap<>();
  private volatile Context context;
  private String tag;

  public ActionPlayer(Context context, ImageView imageView, ActionFrames frames) {
    this.context = context;
    this.imageView = imageView;
    this.frames = frames;
    // Frames are shown on the calling thread's looper, so the player is built on the thread that
    // owns imageView.
    this.handler = new FrameHandler(Looper.myLooper());
    this.tag = "";
  }

  /**
   * Leaves frames null; setFrames must run before start or playback, because both read it.
   */
  public ActionPlayer(Context context, ImageView imageView, String tag) {
    this.context = context;
    this.imageView = imageView;
    this.handler = new FrameHandler(Looper.myLooper());
    this.tag = tag;
  }

  private void showBitmap(Bitmap bitmap) {
    if (imageView == null) {
      return;
    }
    // The old bitmap is detached from the view before it is recycled, so the view never draws a
    // recycled bitmap. Passing null only clears and recycles.
    Bitmap recycleBitmap = null;
    if (imageView.getDrawable() != null && ((BitmapDrawable) imageView.getDrawable()).getBitmap() != null && !((BitmapDrawable) imageView.getDrawable()).getBitmap().isRecycled()) {
      recycleBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
      imageView.setImageBitmap(null);
    }

    if (isBitmapUsable(bitmap)) {
      imageView.setImageBitmap(bitmap);
    }
    if (recycleBitmap != null && !recycleBitmap.isRecycled()) {
      recycleBitmap.recycle();
    }
  }

  /**
   * 取消所有挂起的任务
   */
  private void cancelPendingTasks() {
    // Clearing a task's flag stops it from posting even if it is already decoding; the Future is
    // cancelled with interruption.
    if (pendingTasks != null) {
      for (Map.Entry<FrameTask, Future<?>> entry : pendingTasks.entrySet()) {
        entry.getKey().cancel();
        entry.getValue().cancel(true);
      }
      pendingTasks.clear();
    }
  }

  public static String getCacheDirPath(Context context) {
    File cd = new File(context.getCacheDir().getAbsolutePath() + "/LoseWeight/");

    return cd.getAbsolutePath();
  }

  /**
   * Any exception yields an empty string in place of the directory.
   */
  public static String getExternalDirPath(Context context) {
    String exCacheDirPath;
    try {
      File cd =
          new File(Environment.getExternalStorageDirectory() + "/LoseWeight/");
      exCacheDirPath = cd.getAbsolutePath();
    } catch (Exception e) {
      e.printStackTrace();
      exCacheDirPath = "";
    }

    return exCacheDirPath;
  }

  private boolean isBitmapUsable(Bitmap bitmap) {
    if (bitmap == null || bitmap.isRecycled()) {
      return false;
    } else {
      return true;
    }
  }

  //读取一帧图片，失败时返回null
  private Bitmap loadFrameBitmap(String name) {
    Bitmap bitmap = null;
    InputStream inputStream = null;
    FileInputStream fis = null;
    FrameInputStream bitmapInputStream;
    try {
      if (this.context == null) {
        return null;
      }
      // Names containing ".ext" are read from local files under a data folder. For example,
      // "push.ext" becomes "push". The external copy is tried first when storage permission is
      // granted, and the cache copy is used otherwise or when that file is missing.
      if (name.contains(".ext")) {
        name = name.replace(".ext", "");
        File indexFile;
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == android.content.pm.PackageManager.PERMISSION_GRANTED) {
          indexFile = new File(getExternalDirPath(context) + "/data/" + name);
          if (!indexFile.exists()) {
            indexFile = new File(getCacheDirPath(context) + "/data/" + name);
          }
        } else {
          indexFile = new File(getCacheDirPath(context) + "/data/" + name);
        }

        fis = new FileInputStream(indexFile);
        // Assigned so the finally block also closes the file on this early return.
        inputStream = fis;
        bitmapInputStream = new FrameInputStream(fis);
        bitmap = BitmapFactory.decodeStream(bitmapInputStream);
        return bitmap;
      }
      inputStream = WorkoutManager.getInstance().loadStream(context, name);
      bitmapInputStream = new FrameInputStream(inputStream);
      bitmap = BitmapFactory.decodeStream(bitmapInputStream);
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      e.getClass().toString();
      e.getMessage();
    } catch (IOException e) {
      e.printStackTrace();
      e.getClass().toString();
      e.getMessage();
    } catch (Exception e) {
      e.getClass().toString();
      e.getMessage();
      e.printStackTrace();
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return bitmap;
  }

  /**
   * Submits nothing once release has shut down and cleared the executor, which ends playback for
   * good.
   */
  private void scheduleFrame() {
    if (executor != null && !executor.isShutdown()) {
      FrameTask task = new FrameTask();
      Future<?> future = executor.submit(task);
      pendingTasks.put(task, future);
    }
  }

  /**
   * 切换状态
   *
   * @param paused 是否停止
   */
  public void setPaused(boolean paused) {
    new StringBuilder().append("setPaused=").append(paused);
    if (handler != null) {
      // Drops a frame already posted but not yet shown, since showing it would queue another task.
      handler.removeMessages(0);
      //结束之前队列中的所有任务
    }
    cancelPendingTasks();


    // Resuming starts exactly one task because the old ones were cancelled just above, so repeated
    // calls never run parallel loops.
    if (!paused) {
      this.playing = true;
      scheduleFrame();
    } else {
      this.playing = false;
    }
  }

  public void stop() {
    release(true);
  }

  /**
   * 终止播放，可以重新装载
   *
   * @param recycleBmp 是否将ImageView从父布局中移除
   */
  public void release(boolean recycleBmp) {
    playing = false;
    setPaused(true);

    if (handler != null) {
      // With handler null, a task that starts afterwards skips loading and posting.
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
    if (executor != null && !executor.isShutdown()) {
      executor.shutdownNow();
      executor = null;
    }
    synchronized (this) {
      // With context null, any later loadFrameBitmap returns null at once.
      context = null;
    }

    showBitmap(null);

    // Removes every child of the view's parent, not only the view.
    if (recycleBmp && imageView != null && imageView.getParent() != null) {
      try {
        ((ViewGroup) imageView.getParent()).removeAllViews();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    imageView = null;

    //取消所有挂起的任务
    cancelPendingTasks();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void destroy() {
    stop();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public void pause() {
    setPaused(true);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  public void resume() {
    setPaused(false);
  }

  /**
   * The next task reads the new frames; frameIndex is not reset and wraps if it is past the end.
   */
  public void setFrames(ActionFrames frames) {
    this.frames = frames;
  }

  public boolean isPlaying() {
    return playing;
  }

  /**
   * 显示第一帧
   */
  public void start() {
    // Shows frame 0 at once on the calling thread and leaves frameIndex at 1 for the first task.
    // It does not start the loop; that needs setPaused(false) or resume.
    frameIndex = 0;
    //显示第一帧
    try {
      showBitmap(loadFrameBitmap(this.frames.getFrame(frameIndex).getUrl()));
    } catch (Exception e) {
      e.printStackTrace();
    }
    frameIndex++;
  }

  private class FrameHandler extends Handler {

    FrameHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      new StringBuilder().append("--message--").append(tag);
      // The frame is shown first and then the next task is queued, keeping one decode in flight.
      if (msg.what == 0) {
        Bitmap bitmap = (Bitmap) msg.obj;
        showBitmap(bitmap);
        scheduleFrame();
      } else {
        super.handleMessage(msg);
      }
    }
  }

  private class FrameTask implements Runnable {

    private AtomicBoolean running = new AtomicBoolean(true);

    public void cancel() {
      running.set(false);
    }

    @Override
    public void run() {
      if (running.get()) {
        // Wraps to the first frame after the last.
        if (frameIndex >= frames.size()) {
          frameIndex = 0;
        }
        // For a single frame, nothing is posted, so no further task follows.
        if (frames.isAnimation() && handler != null) {
          Bitmap bitmap = loadFrameBitmap(
              frames.getFrame(frameIndex).getUrl());
          // A task cancelled while it loaded posts nothing, so a pause keeps the frame it shows.
          if (!running.get()) {
            return;
          }
          Message msg = Message.obtain();
          msg.what = 0;
          msg.obj = bitmap;
          // Drops any earlier frame still waiting, so only the newest is shown.
          handler.removeMessages(0);
          // The delay is the rate of the frame shown before this one, and frame 0 waits for the
          // last frame's rate. Example with three frames at rates 100, 200 and 300: after the
          // wrap, frame 0 is posted 300 ms later, and frame 1 100 ms later.
          handler.sendMessageDelayed(msg,
              frames.getFrame(frameIndex == 0
                  ? frames.size() - 1
                  : frameIndex - 1).getRate());
          frameIndex++;
        }
        pendingTasks.remove(this);
      }
    }
  }
}
