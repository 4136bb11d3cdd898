/*
 * Shows a single download-progress notification (id 1100) on a low-importance channel and updates
 * it as a download runs. prepareNotification (or getBuilder) must run first, because it creates
 * the shared NotificationManager and the builder. updateProgress, notifyComplete, notifyFailed and
 * cancelNotification all reuse those two objects.
 */
package cn.quaderex.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import cn.quaderex.R;

public class DownloadNotifier {
    private static final String CHANNEL_ID = "a";

    /**
     * Static, so every instance shares one manager; it is looked up lazily on the first getBuilder
     * call.
     */
    private static NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private PendingIntent pendingIntent;

    Context context;
    public DownloadNotifier(Context context) {
        this.context = context;
    }

    /**
     * Uses a determinate bar with a maximum of 100, so a progress of 35 fills 35 percent of the
     * bar.
     */
    public void updateProgress(int progress) {
        builder.setProgress(100, progress, false);
        notificationManager.notify(1100, builder.build());
    }

    public NotificationCompat.Builder getBuilder() {
        if (notificationManager == null) {
            notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // From Android 8 a notification must belong to a channel, so channel "a" is registered
        // here on each call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("download app");
            notificationManager.createNotificationChannel(channel);
        }
        // The builder is kept across calls, so later notices update the same notification.
        if (builder == null) {
        	builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        }
        builder.setContentTitle("正在更新");
        builder.setContentText("正在下载中...");
        builder.setSmallIcon(R.mipmap.progress_logo);

        if (pendingIntent != null){
            builder.setContentIntent(pendingIntent);
        }
        return builder;
    }

    public void cancelNotification(){
        notificationManager.cancel(1100);
    }

    public void notifyComplete() {
        builder.setContentText("下载完成");
        // With a maximum of 0 and the indeterminate flag set, the fixed percentage bar becomes an
        // indeterminate one.
        builder.setProgress(0, 0, true);
        notificationManager.notify(1100, builder.build());
    }

    public void prepareNotification(){
        getBuilder();
    }


    public void notifyFailed() {
        // Only the text changes, so the bar keeps its last progress value.
        builder.setContentText("下载失败");
        notificationManager.notify(1100, builder.build());
    }
}
