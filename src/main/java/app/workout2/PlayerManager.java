/*
 * Drives a rewarded-video flow for one activity through a process-wide singleton. load first tries
 * to show a ready reward video or a fallback full-screen ad. When neither shows, it starts loading
 * a reward video (or, after a failed load, a full-screen ad), optionally shows a loading dialog
 * and arms a 40-second timeout. Outcomes are posted on the EventBus as WorkoutEvent codes: 1 when
 * an ad is shown, 2 on reward, and 3 on timeout or a pending full-screen cancel. rewardPending
 * decides whether late callbacks still show ads, and release lets getInstance build a fresh
 * manager.
 */
package app.workout2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import analytics.EventTracker;

import app.ads.FullAdHelper;
import app.ads.FullScreenAdManager;
import app.ads.RewardVideoManager;
import app.ads.RewardVideoManager.RewardCallback;

import app.bannerads.BooleanListener;
import app.bannerads.StateListener;

import org.greenrobot.eventbus.EventBus;

import event.WorkoutEvent;

import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.activity.HiitActionIntroActivity;
import fat.burnning.plank.fitness.loseweight.base.CacheData;

import com.zj.lib.tts.NetworkUtils;

public class PlayerManager {
   private static PlayerManager instance;
   private Activity activity;
   private StateListener adListener;
   private RewardCallback loadListener;
   private ProgressDialog loadingDialog;
   private boolean loadingShown;
   /**
    * True while the user waits for an ad. It is set when load shows the dialog and on resume, and
    * cleared on pause, on dialog cancel and on timeout. Callbacks show an ad only while it is
    * true.
    */
   private boolean rewardPending;
   private Handler timeoutHandler;
   public final long TIMEOUT_MS = 40000L;
   public final int MAX_ATTEMPTS = 1;
   /**
    * Counts reward-video load failures over the manager's lifetime. Nothing in this class resets
    * it, so after the first failure load takes the full-screen ad path.
    */
   private int failCount = 0;
   /**
    * Cleared whenever an ad is shown or a reward is granted; this class only writes it.
    */
   public boolean rewardNeeded = true;
   /**
    * Keeps the last checkNetwork argument so retryLoad repeats the same check.
    */
   public boolean networkCheck = true;

   private PlayerManager(Activity activity) {
      // Listener for the full-screen ad that load requests after a reward-video failure.
      this.adListener = new StateListener() {
         @Override
         public void onCancel() {
            if (PlayerManager.this.activity != null) {
               EventTracker.logEvent(PlayerManager.this.activity, "class", "\u6fc0\u52b1\u89c6\u9891\u5168\u5c4f\u52a0\u8f7d\u5931\u8d25");
               PlayerManager.this.dismissLoading();
               PlayerManager.this.cancelTimeout();
               if (PlayerManager.this.rewardPending) {
                  EventBus.getDefault().post(new WorkoutEvent(3));
               }

            }
         }

         @Override
         public void onHide() {
            if (PlayerManager.this.activity != null) {
               EventTracker.logEvent(PlayerManager.this.activity, "class", "\u6fc0\u52b1\u89c6\u9891\u5168\u5c4f\u52a0\u8f7d\u6210\u529f");
               PlayerManager.this.dismissLoading();
               PlayerManager.this.cancelTimeout();
               if (PlayerManager.this.rewardPending) {
                  FullAdHelper.show(
                     PlayerManager.this.activity, "reward_video_error_full_ads", null, new BooleanListener() {
                        @Override
                        public void onToggle(boolean shown) {
                           if (shown) {
                              PlayerManager.this.rewardNeeded = false;
                              // Posted on timeoutHandler, so a cancelTimeout call within those 200
                              // ms drops these events as well.
                              PlayerManager.this.timeoutHandler.postDelayed(new Runnable() {
                                 @Override
                                 public void run() {
                                    EventBus.getDefault().post(new WorkoutEvent(2));
                                    EventBus.getDefault().post(new WorkoutEvent(1));
                                    // The key is categoryId, an underscore and difficultyLevel,
                                    // for example "3_1".
                                    CacheData.getInstance(PlayerManager.this.activity).cacheFlags.put(HiitActionIntroActivity.categoryId + "_" + HiitActionIntroActivity.difficultyLevel, true);
                                 }
                              }, 200L);
                           }

                        }
                     }
                  );
               }

            }
         }

         @Override
         public void onShow() {
         }
      };
      // Callbacks for the reward-video load started by load, also attached when a ready video is
      // shown.
      this.loadListener = new RewardCallback() {
         @Override
         public void close() {
            if (PlayerManager.this.activity != null) {
               PlayerManager.this.dismissLoading();
               RewardVideoManager.getInstance().destroyAd(PlayerManager.this.activity);
            }
         }

         @Override
         public void onLoadFailed() {
            if (PlayerManager.this.activity != null) {
               PlayerManager.this.failCount++;
               EventTracker.logEvent(PlayerManager.this.activity, "class", "\u6fc0\u52b1\u89c6\u9891\u52a0\u8f7d\u5931\u8d25");
               RewardVideoManager.getInstance().destroyAd(PlayerManager.this.activity);
               PlayerManager.this.retryLoad();
            }
         }

         @Override
         public void onLoaded() {
            if (PlayerManager.this.activity != null) {
               EventTracker.logEvent(PlayerManager.this.activity, "class", "\u6fc0\u52b1\u89c6\u9891\u52a0\u8f7d\u6210\u529f");
               PlayerManager.this.cancelTimeout();
               PlayerManager.this.dismissLoading();
               if (PlayerManager.this.rewardPending) {
                  RewardVideoManager.getInstance().showAd(PlayerManager.this.activity);
                  PlayerManager.this.rewardNeeded = false;
                  EventBus.getDefault().post(new WorkoutEvent(1));
               }

            }
         }

         @Override
         public void onRewarded() {
            if (PlayerManager.this.activity != null) {
               PlayerManager.this.dismissLoading();
               PlayerManager.this.rewardNeeded = false;
               EventTracker.logEvent(PlayerManager.this.activity, "library", "\u6fc0\u52b1\u89c6\u9891\u770b\u5b8c\u89c6\u9891");
               EventBus.getDefault().post(new WorkoutEvent(2));
               CacheData.getInstance(PlayerManager.this.activity).cacheFlags.put(HiitActionIntroActivity.categoryId + "_" + HiitActionIntroActivity.difficultyLevel, true);
            }

         }
      };
      // Built with the no-argument Handler constructor, so it binds to the looper of the thread
      // that first calls getInstance, usually the main thread. It carries both the timeout message
      // (what 1) and the delayed 200 ms runnables.
      this.timeoutHandler = new Handler() {
         public void handleMessage(Message message) {
            if (message.what == 1 && PlayerManager.this.activity != null) {
               EventTracker.logEvent(PlayerManager.this.activity, "class", "\u6fc0\u52b1\u89c6\u9891\u52a0\u8f7d\u8d85\u65f6");
               PlayerManager.this.dismissLoading();
               EventBus.getDefault().post(new WorkoutEvent(3));
               PlayerManager.this.rewardPending = false;
            }

         }
      };
      this.activity = activity;
   }

   /**
    * Removes every pending message and runnable on timeoutHandler, not only the timeout.
    */
   private void cancelTimeout() {
      this.timeoutHandler.removeCallbacksAndMessages(null);
   }

   /**
    * The activity is used only on the first call, or the first call after release; later calls
    * return the manager bound to the earlier activity.
    */
   public static PlayerManager getInstance(Activity activity) {
      if (instance == null) {
         instance = new PlayerManager(activity);
      }

      return instance;
   }

   /**
    * Retries only while failCount is at most 1, so a single retry follows the first failure. It
    * keeps the last network-check choice and shows no dialog.
    */
   private void retryLoad() {
      if (this.failCount <= 1) {
         this.load(this.activity, false, this.networkCheck);
      }

   }

   /**
    * Tries the ready reward video first and falls back to a full-screen ad. A shown reward video
    * gets the load listener attached, so its close and reward callbacks arrive. A fallback ad
    * posts event 2 200 ms after it reports being shown. In both cases event 1 is posted at once.
    */
   private boolean tryShowLoadedAd() {
      boolean shown = RewardVideoManager.getInstance().showAd(this.activity);
      if (!shown) {
         shown = FullAdHelper.show(
            this.activity,
            "reward_video_error_full_ads",
            null,
            new BooleanListener() {
               @Override
               public void onToggle(boolean adShown) {
                  if (adShown) {
                     PlayerManager.this.dismissLoading();
                     PlayerManager.this.rewardNeeded = false;
                     PlayerManager.this.timeoutHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           EventBus.getDefault().post(new WorkoutEvent(2));
                        }
                     }, 200L);
                  }

               }
            }
         );
      } else {
         RewardVideoManager.getInstance().setCallback(this.loadListener);
      }

      if (shown) {
         this.rewardNeeded = false;
         EventBus.getDefault().post(new WorkoutEvent(1));
      }

      return shown;
   }

   /**
    * Does nothing after release, when activity is null. Example, first call with the dialog: no ad
    * is ready and failCount is 0, so a reward-video load starts unless one is already running.
    * rewardPending then turns true, the dialog shows and a timeout is queued for 40000 ms.
    */
   public void load(Context context, boolean showProgress, boolean checkNetwork) {
      if (this.activity != null) {
         this.networkCheck = checkNetwork;
         if (!checkNetwork || NetworkUtils.isNetworkAvailable(this.activity)) {
            boolean shown = this.tryShowLoadedAd();
            if (shown) {
               this.dismissLoading();
            } else {
               if (this.failCount >= 1) {
                  FullScreenAdManager.getInstance().setListener(this.adListener);
                  FullScreenAdManager.getInstance().loadAd(this.activity);
               } else if (this.failCount == 0) {
                  EventTracker.logEvent(this.activity, "class", "\u6fc0\u52b1\u89c6\u9891\u5f00\u59cb\u52a0\u8f7d");
                  if (!RewardVideoManager.getInstance().isLoading()) {
                     RewardVideoManager.getInstance().loadAd(this.activity, true, this.loadListener);
                  }
               }

               if (showProgress) {
                  this.rewardPending = true;
                  this.showLoading(context);
               }

               // Each call that shows nothing queues another timeout message; cancelTimeout clears
               // all of them at once.
               this.timeoutHandler.sendEmptyMessageDelayed(1, 40000L);
            }
         } else {
            // Without network, when the check is on, only a toast appears and no timeout is armed.
            Activity current = this.activity;
            Toast.makeText(current, current.getString(R.string.toast_network_error), Toast.LENGTH_SHORT).show();
         }

      }
   }

   /**
    * pause and resume toggle rewardPending together with the reward ad's own pause and resume, so
    * callbacks that arrive while paused show nothing.
    */
   public void pause() {
      this.rewardPending = false;
      RewardVideoManager.getInstance().pauseAd(this.activity);
   }

   /**
    * Afterwards every callback sees a null activity and returns early, and the next getInstance
    * builds a new manager.
    */
   public void release() {
      this.cancelTimeout();
      RewardVideoManager.getInstance().setCallback(null);
      FullAdHelper.clearListeners();
      this.activity = null;
      instance = null;
      this.loadingDialog = null;
   }

   public void resume() {
      this.rewardPending = true;
      RewardVideoManager.getInstance().resumeAd(this.activity);
   }

   /**
    * Calls load with the loading dialog and the network check both turned on.
    */
   public void show2(Context context) {
      this.load(context, true, true);
   }

   /**
    * The dialog is created once and shown again while it exists. Cancelling it stops the timeout
    * and clears rewardPending, so late load callbacks no longer show an ad. Any exception while
    * showing is caught and printed.
    */
   protected void showLoading(Context context) {
      try {
         if (this.loadingDialog == null) {
            this.loadingDialog = ProgressDialog.show(context, null, this.activity.getString(R.string.loading));
            this.loadingDialog.setCancelable(true);
            this.loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
               public void onCancel(DialogInterface dialog) {
                  PlayerManager.this.dismissLoading();
                  PlayerManager.this.cancelTimeout();
                  PlayerManager.this.rewardPending = false;
               }
            });
         } else if (!this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
         }

         this.loadingShown = true;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * The dialog reference is cleared only when it was showing, so a hidden dialog is kept and
    * reused by showLoading.
    */
   protected void dismissLoading() {
      try {
         this.loadingShown = false;
         if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
