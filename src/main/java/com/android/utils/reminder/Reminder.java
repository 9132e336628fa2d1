/*
 * Builds one notification from values collected in a chained Builder and posts it. The setters
 * only store fields. build() hands the builder to the private constructor, which makes sure both
 * notification channels exist on Android 8.0 and later. show() then reads the builder fields,
 * assembles a NotificationCompat notification and posts it under the builder's id. Int fields use
 * -1 as "not set", and any exception in channel creation or posting is caught and printed.
 */
package com.android.utils.reminder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

public class Reminder {
  /**
   * The builder itself is kept, so setter calls made on it after build() still change what a later
   * show() posts.
   */
  private final Builder builder;
  private Context context;

  private Reminder(Builder builder) {
    this.builder = builder;
    this.context = builder.context;
    // Channels are created here so they exist before show() posts to one of them.
    createChannels();
  }

  private void createChannels() {
    // Notification channels exist only from API 26; below that NotificationCompat ignores the
    // channel id passed in show().
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      try {
        final NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
          {
            // 创建普通通道
            NotificationChannel channel =
                notificationManager.getNotificationChannel("normal");
            // Creation is skipped when the channel already exists, so the importance, vibration
            // and sound set below take effect only the first time the channel is made.
            if (channel == null) {
              // The "normal" channel uses high importance, vibration and the default notification
              // sound.
              channel =
                  new NotificationChannel(
                      "normal",
                      context.getString(ReminderStringIds.channelNameRes),
                      NotificationManager.IMPORTANCE_HIGH);
              channel.enableVibration(true);
              channel.setSound(
                  RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                  Notification.AUDIO_ATTRIBUTES_DEFAULT);
              notificationManager.createNotificationChannel(channel);
            }
          }
          {
            // 创建运动提醒通道
            NotificationChannel channel =
                notificationManager.getNotificationChannel("exercise");
            if (channel == null) {
              // The "exercise" channel uses default importance and no vibration, and
              // setSound(null, null) makes it silent; it shares the display name resource with
              // "normal".
              channel =
                  new NotificationChannel(
                      "exercise",
                      context.getString(ReminderStringIds.channelNameRes),
                      NotificationManager.IMPORTANCE_DEFAULT);
              channel.enableVibration(false);
              channel.setSound(null, null);
              notificationManager.createNotificationChannel(channel);
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void show() {
    try {
      NotificationManager notificationManager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      // A null or empty channelId falls back to "normal".
      NotificationCompat.Builder notifyBuilder =
          new NotificationCompat.Builder(
              context,
              TextUtils.isEmpty(builder.channelId)
                  ? "normal"
                  : builder.channelId);
      // Icons are resource ids, and the Builder default of -1 skips the call.
      if (builder.smallIcon != -1) {
        notifyBuilder.setSmallIcon(builder.smallIcon);
      }
      if (builder.largeIcon != -1) {
        // The drawable is decoded again on every show() call.
        Bitmap largeIconBm = BitmapFactory.decodeResource(context.getResources(), builder.largeIcon);
        notifyBuilder.setLargeIcon(largeIconBm);
      }
      notifyBuilder.setContentTitle(builder.title);
      NotificationCompat.BigTextStyle bigTextStyle =
          new NotificationCompat.BigTextStyle();
      // The subtitle becomes the expanded title, and content serves both as the expanded big text
      // and as the collapsed one-line text.
      bigTextStyle.setBigContentTitle(builder.subtitle);
      bigTextStyle.bigText(builder.content);
      notifyBuilder.setStyle(bigTextStyle);
      notifyBuilder.setContentText(builder.content);
      // -1 is Notification.DEFAULT_ALL, so sound, vibration and lights use system defaults; on API
      // 26+ the channel settings govern these instead.
      notifyBuilder.setDefaults(-1);
      notifyBuilder.setContentIntent(builder.contentIntent);

      // color is passed on as a resource id; -1 is its "not set" value, so setColor is skipped.
      if (builder.color != -1) {
        notifyBuilder.setColor(
            ContextCompat.getColor(context, builder.color));
      }
      // Auto-cancel removes the notification when its content intent is tapped.
      notifyBuilder.setAutoCancel(true);
      // Each action button is added only when its PendingIntent is set, with no icon (0). If only
      // the second is set, it becomes the only button.
      if (builder.firstActionIntent != null) {
        notifyBuilder.addAction(0, builder.firstActionTitle, builder.firstActionIntent);
      }

      if (builder.secondActionIntent != null) {
        notifyBuilder.addAction(0, builder.secondActionTitle, builder.secondActionIntent);
      }
      if (builder.deleteIntent != null) {
        notifyBuilder.setDeleteIntent(builder.deleteIntent);
      }
      // 1 is PRIORITY_HIGH, which governs urgency on versions without channels.
      notifyBuilder.setPriority(1);
      // Posting with an id that is already showing replaces that notification.
      notificationManager.notify(builder.notificationId, notifyBuilder.build());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * show() reads these fields at call time, not at build(). The text and intent fields stay null
   * unless set, and the int resource fields stay -1.
   */
  public static class Builder {
    private PendingIntent contentIntent;
    private PendingIntent firstActionIntent;
    private CharSequence firstActionTitle;
    private PendingIntent secondActionIntent;
    private CharSequence secondActionTitle;
    private PendingIntent deleteIntent;
    protected CharSequence subtitle;
    // 底部默认的内容
    protected CharSequence content;
    protected CharSequence title;
    protected int defaultFlags = 0;
    protected int color = -1;
    protected int smallIcon = -1;
    protected int largeIcon = -1;
    /**
     * Stays 0 when setNotificationId is never called.
     */
    protected int notificationId;
    protected String channelId;
    protected Context context;

    public Builder(Context ctx) {
      context = ctx;
    }

    public Builder setFirstAction(String actionTitle, PendingIntent pendingIntent) {
      firstActionTitle = actionTitle;
      firstActionIntent = pendingIntent;
      return this;
    }

    public Builder setSecondAction(String actionTitle, PendingIntent pendingIntent) {
      secondActionTitle = actionTitle;
      secondActionIntent = pendingIntent;
      return this;
    }

    /**
     * Loads the resource with getText, which keeps any styling, and stores it as the subtitle, not
     * as content.
     */
    public Builder setContentResId(int stringResId) {
      setSubtitle(context.getText(stringResId));
      return this;
    }

    public Builder setSubtitle(CharSequence subtitle) {
      this.subtitle = subtitle;
      return this;
    }

    public Reminder build() {
      return new Reminder(this);
    }

    public Builder setChannelId(String channelId) {
      this.channelId = channelId;
      return this;
    }

    public Builder setColor(int color) {
      this.color = color;
      return this;
    }

    public Builder setContent(String content) {
      this.content = content;
      return this;
    }

    public Builder setContentIntent(PendingIntent pendingIntent) {
      contentIntent = pendingIntent;
      return this;
    }

    public Builder setNotificationId(int notificationId) {
      this.notificationId = notificationId;
      return this;
    }

    public Builder setLargeIcon(int largeIcon) {
      this.largeIcon = largeIcon;
      return this;
    }

    public Builder setSmallIcon(int smallIcon) {
      this.smallIcon = smallIcon;
      return this;
    }

    /**
     * Resolves the string at once through the builder's context.
     */
    public Builder setTitleResId(int textResId) {
      setTitle(context.getText(textResId));
      return this;
    }

    public Builder setTitle(CharSequence title) {
      this.title = title;
      return this;
    }
  }
}
