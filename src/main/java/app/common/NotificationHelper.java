package app.common;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.statistics.utils.action.Action0;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts notifications on channel "com.base.water". Both show methods use notification id 2, so
 * each replaces whatever the other posted.
 */
public class NotificationHelper {

    public Context context;

    public NotificationHelper(Context context) {
        this.context = context;
        // Notification channels exist only from API 26; below that the builder's channel id is
        // ignored.
        if (Build.VERSION.SDK_INT >= 26) {
            createChannel("com.base.water", "WaterService", NotificationManager.IMPORTANCE_HIGH);
        }
    }

    @TargetApi(26)
    public final void createChannel(String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not change its importance.
        nm.createNotificationChannel(channel);
    }

    public void showNotification(Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This extra marks the launch as coming from the notification.
        intent.putExtra("outside_in", "outside_in");
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the
        // latest intent's extras win.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
        notificationView.setOnClickPendingIntent(R.id.mLlParent, pi);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                "com.base.water")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.application_icon)
                .setCustomContentView(notificationView)
                .setDefaults(8);
        // Id 2 is shared with showImageNotification.
        nm.notify(2, builder.build());
    }


    /**
     * The notification is posted from the image callback, so nothing is shown until a bitmap
     * arrives. onLoad runs only after posting.
     */
    public void showImageNotification(String clickUrl, String url, @Nullable Drawable defaultImage, @Nullable String title, @Nullable String content, @Nullable Action0 onLoad) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Map<String, String> headers = new HashMap<String, String>();
        // A fixed desktop-browser User-Agent is sent with the image request.
        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.108 Safari/537.36");

        com.bumptech.glide.load.model.LazyHeaders.Builder headersBuilder = new com.bumptech.glide.load.model.LazyHeaders.Builder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            headersBuilder.addHeader(entry.getKey(), entry.getValue());
        }

        com.bumptech.glide.load.model.GlideUrl imageUrl = new com.bumptech.glide.load.model.GlideUrl(url, headersBuilder.build());


        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
        // In the chain below, defaultImage is applied only when it is non-null.
        request.load(imageUrl);
        (defaultImage != null ? request.apply(com.bumptech.glide.request.RequestOptions.placeholderOf(defaultImage)) : request)
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                           @Override
                           public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {

                               // A null title or content becomes an empty string.
                               NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                                       "com.base.water")
                                       .setWhen(System.currentTimeMillis())
                                       .setSmallIcon(R.drawable.application_icon)
                                       .setContentTitle(title != null ? title : "")
                                       .setContentText(content != null ? content : "")
                                       .setLargeIcon(resource)
                                       .setStyle(new NotificationCompat.BigPictureStyle()
                                               .bigPicture(resource)
                                               .bigLargeIcon(null))
                                       .setContentIntent(pi);
                               Notification notification = builder.build();
                               // This assignment replaces all flags set by the builder, leaving
                               // only FLAG_AUTO_CANCEL, so a tap dismisses the notification.
                               notification.flags = Notification.FLAG_AUTO_CANCEL;
                               NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                               notificationManager.notify(2, notification);
                               if (onLoad != null) {
                                   onLoad.call();
                               }
                           }


                       }
        );
    }
}
