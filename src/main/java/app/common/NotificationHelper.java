/*
 * Builds and posts system notifications in two ways. Instances keep a Context and post either a
 * custom-layout notification or a Glide-loaded image notification on a high-importance channel.
 * Static methods post a plain text message or a workout reminder built from the selected sport
 * plan. Channels are created before posting only on Android 8.0 and later, where a notification
 * sent to a missing channel is not shown. The reminder reads the plan index from PreferenceStore,
 * takes plans from OfflineStore, falls back to SportDataLoader when none are stored, and opens
 * DaySportListActivity with that plan packed in a Bundle.
 */
package app.common;

import analytics.flurry.FlurryLogger;
import app.data.SportDay;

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
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.hg.fitkeep.walk.fit.MainActivity;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.activity.workout.DaySportListActivity;
import com.hg.fitkeep.walk.fit.statistics.utils.action.Action0;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts notifications on channel "com.base.water". Both show methods use notification id 2, so
 * each replaces whatever the other posted. The static methods post app notifications on two
 * channels: "LogicUtils_1" for general messages and "Fitnesstep" for the workout reminder.
 */
public class NotificationHelper {

    public Context context;

    /**
     * Creating the channel here lets both instance show methods post at once. Creating a channel
     * whose id already exists updates it rather than adding a second one.
     */
    public NotificationHelper(Context context) {
        this.context = context;
        if (Build.VERSION.SDK_INT >= 26) {
            createChannel("com.base.water", "WaterService", NotificationManager.IMPORTANCE_HIGH);
        }
    }

    @TargetApi(26)
    public final void createChannel(String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(channel);
    }

    public void showNotification(Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The extra is put on the caller's own Intent object before it is wrapped, so the caller
        // sees the change.
        intent.putExtra("outside_in", "outside_in");
        // With request code 0 and FLAG_UPDATE_CURRENT, an equal intent reuses one PendingIntent
        // and its extras are replaced by the latest ones.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
        notificationView.setOnClickPendingIntent(R.id.mLlParent, pi);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                "com.base.water")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.application_icon)
                .setCustomContentView(notificationView)
                .setDefaults(8);
        nm.notify(2, builder.build());
    }


    /**
     * Nothing is posted until Glide delivers the bitmap. If loading fails, no notification appears
     * and onLoad is not called, because only onResourceReady is overridden.
     */
    public void showImageNotification(String clickUrl, String url, @Nullable Drawable defaultImage, @Nullable String title, @Nullable String content, @Nullable Action0 onLoad) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Map<String, String> headers = new HashMap<String, String>();
        // The fixed desktop-browser User-Agent goes out with the image request. The map is copied
        // entry by entry into Glide's LazyHeaders below.
        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.108 Safari/537.36");

        com.bumptech.glide.load.model.LazyHeaders.Builder headersBuilder = new com.bumptech.glide.load.model.LazyHeaders.Builder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            headersBuilder.addHeader(entry.getKey(), entry.getValue());
        }

        com.bumptech.glide.load.model.GlideUrl imageUrl = new com.bumptech.glide.load.model.GlideUrl(url, headersBuilder.build());


        // Glide.with(context) ties the load to that context's lifecycle, so it is cancelled if a
        // backing activity is destroyed first. An application context lets it run to the end.
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
        request.load(imageUrl);
        (defaultImage != null ? request.apply(com.bumptech.glide.request.RequestOptions.placeholderOf(defaultImage)) : request)
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                           @Override
                           public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {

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
                               // Assigning flags replaces every flag the builder set with
                               // FLAG_AUTO_CANCEL alone, so a tap dismisses the notification.
                               notification.flags = Notification.FLAG_AUTO_CANCEL;
                               NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                               notificationManager.notify(2, notification);
                               // onLoad runs only after a successful post, on the main thread
                               // where Glide delivers results.
                               if (onLoad != null) {
                                   onLoad.call();
                               }
                           }


                       }
        );
    }

    /**
     * Failures are swallowed, so a channel that was not created leaves later posts to
     * "LogicUtils_1" without a channel.
     */
    public static void createDefaultChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                CharSequence name = "LogicUtils_channel_1";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel("LogicUtils_1", name, importance);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Ensures the channel exists on every call, which is cheap because an existing id is kept. The
     * builder it returns has no title, text or intent yet, so callers add those as
     * showNotification does. PRIORITY_MAX only matters before Android 8.0, where no channel
     * importance applies.
     */
    public static NotificationCompat.Builder buildBaseNotification(Context context) {
        createDefaultChannel(context);
        @SuppressWarnings("deprecation")
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "LogicUtils_1")
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setPriority(NotificationCompat.PRIORITY_MAX);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_notification);
        } else {
            builder.setSmallIcon(R.drawable.ic_notification);
        }

        return builder;
    }

    public static void showSportReminder(Context context) {
        // The event is logged first, so it is recorded even if building the reminder below throws.
        FlurryLogger.logEvent("normal_page", "outside_notice ", "notice", "interaction", "display");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                String id = "Fitnesstep";
                CharSequence name = "NotificationService";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(id, name, importance);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);
            } catch (Exception ignored) {
            }
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        PreferenceStore defaultSharedPrefs = PreferenceStore.getInstance();

        // The stored index must be within the plan list's size, or get below throws. Index 0 needs
        // at least one plan.
        int selectedInd = defaultSharedPrefs.getInt("key_action_plan", 0);
        List<SportDay> actionsPlans = OfflineStore.loadSportEntries();

        // Stored plans take precedence, and the loader is asked only when none were saved. If the
        // loader also returns null, get below throws a NullPointerException.
        if (actionsPlans == null || actionsPlans.size() == 0) {
            actionsPlans = SportDataLoader.getInstance().loadDayActions();
        }
        SportDay myDayActions = actionsPlans.get(selectedInd);

        final Intent intent = new Intent(context, DaySportListActivity.class);
        final Bundle bundle = new Bundle();
        // putParcelableArrayList takes an ArrayList of Parcelable, so the items are copied into a
        // new one and must be Parcelable.
        bundle.putParcelableArrayList("list", new ArrayList<>(myDayActions.items));
        bundle.putLong("id", myDayActions.id);
        bundle.putString("name", myDayActions.title);
        bundle.putString("image", myDayActions.remark);
        bundle.putString("message", myDayActions.subtitle);
        bundle.putInt("type", 2);
        bundle.putFloat("percent", 0);
        intent.putExtra("bundle", bundle);


        intent.putExtra("outside_in", true);
        intent.putExtra("outside_notice", true);
        // FLAG_UPDATE_CURRENT makes a repeat reminder replace the extras of the earlier
        // PendingIntent with this plan's bundle.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        //创建一个 通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Fitnesstep")
                .setWhen(System.currentTimeMillis()) // 设置显示的时间
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(WalkApplication.getInstance().getResources(), R.mipmap.ic_launcher))
                .setAutoCancel(true) // 设置点击之后通知消失
                .setContentIntent(pendingIntent)
                .setOnlyAlertOnce(true);
        builder.setContentTitle(context.getResources().getString(R.string.fitness_coach));
        builder.setContentText(context.getResources().getString(R.string.your_workout_calling));
        // BigPictureStyle takes a Bitmap, so the resource drawable is converted first.
        Bitmap doPhoto = BitmapUtils.drawableToBitmap(context.getResources().getDrawable(R.mipmap.mp_empty));
        // A null big large icon hides the large icon while expanded, so only the picture shows.
        builder.setStyle(new NotificationCompat.BigPictureStyle()
                .bigPicture(doPhoto)
                .bigLargeIcon(null));

        Notification notification = builder.build();

        // Its own id, different from 0 and 2, so the reminder neither replaces nor is replaced by
        // the other notifications in this class.
        int notifyId = 4626;
        nm.notify(notifyId, notification);//发送通知
    }

    public static void showNotification(Context context, String message, String title) {
        // A null message posts nothing, and the method returns before building anything.
        if (message == null) return;
        try {
            Intent openIntent = new Intent(context, MainActivity.class);
            openIntent.setAction("jump");
            NotificationCompat.Builder builder = buildBaseNotification(context);
            // FLAG_CANCEL_CURRENT discards any earlier PendingIntent for this intent and makes a
            // new one, unlike the FLAG_UPDATE_CURRENT used elsewhere in this class.
            PendingIntent operation = PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setDefaults(Notification.DEFAULT_SOUND);
            builder.setAutoCancel(true);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            builder.setContentText(message);
            builder.setTicker(message);
            builder.setContentTitle(title);
            builder.setContentIntent(operation);
            // Id 0 means each new message replaces the previous one from this method. Any
            // exception is swallowed and nothing is posted.
            notificationManager.notify(0, builder.build());
        } catch (Exception ignored) {

        }
    }
}
