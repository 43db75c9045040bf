/*
 * Builds and posts the ongoing step-count notification from shared singleton state. On API 26 and
 * later buildNotification creates its channel and returns a custom RemoteViews notification with
 * the step count, a scaled calorie estimate, a stored sport time and a clamped progress bar. Older
 * versions get a standard progress notification whose title and coloured step text come from
 * getMotivationText and buildContentText. updateNotification fills the same custom layout with a
 * caller-supplied progress and posts it through createBuilder, which also supplies the tap intent
 * toward targetActivity.
 */
package notification.step;

import app.common.DateTimeUtils;
import app.common.ShareUtils;
import app.common.UnitConverter;
import app.prefs.DeviceUtils;
import app.sensor.steps.SportDataManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.hg.fitkeep.walk.fit.MainActivity;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;

import java.util.Random;

public class NotificationHelper {

    public Class<?> targetActivity;

    /**
     * Seeded once with the current time; createBuilder draws a fresh request code from it for each
     * PendingIntent.
     */
    public static final Random random = new Random(DateTimeUtils.getCurrentTimeMillis());

    public int lastProgress = 0;
    public String cachedText;
    public NotificationManager notificationManager;

    public static NotificationHelper instance;

    public static NotificationHelper getInstance() {
        if (instance == null)
            instance = new NotificationHelper();
        return instance;
    }

    public NotificationHelper() {
        targetActivity = MainActivity.class;
    }

    public void setTargetActivity(Class<?> cls) {
        targetActivity = cls;
    }

    public void resetTargetActivity(Context context) {
        setTargetActivity(MainActivity.class);
    }

    public final NotificationCompat.Builder createBuilder(Context context) {
        Intent intent = new Intent(context, targetActivity);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.base.step");
        builder.setSmallIcon(R.mipmap.ic_launcher_new);
        builder.setAutoCancel(false)
                .setColor(Color.parseColor("#f10a80"))
                .setContentIntent(pendingIntent)
                .setShowWhen(false)
                .setOngoing(true)
                .setChannelId("com.base.step")
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setCategory("progress");
        return builder;
    }

    public final Spannable buildContentText(int progress, int ptrStep, int target) {
        int color;
        if (progress >= 100) {
            color = Color.parseColor("#FFBA4C");
        } else {
            color = Color.parseColor("#6699FF");
        }
        String contentText = ptrStep + "/" + target + "步";
        Spannable span = new SpannableString(contentText);
        // Only the step count is coloured, because the span ends at the length of its digits: 4321
        // of 8000 gives 4321/8000步 with its first four characters coloured.
        span.setSpan(new ForegroundColorSpan(color), 0, ("" + ptrStep).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public Notification buildNotification(int ptrStep, int target) {
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            return buildCustomNotification(ptrStep, target);
        } else {
            // Goals below 1000 steps fall back to 8000 for the percentage
            int goal = target >= 1000 ? target : 8000;

            // Truncated and not capped: 6000 steps with a 500 goal uses 8000 and gives 75, while
            // 12000 steps toward 8000 gives 150, which picks the over-goal title and colour. The
            // content text still shows the caller's own target.
            int progress = (int) ((float) ptrStep / (float) goal * 100);
            final NotificationCompat.Builder builder = createBuilder(WalkApplication.getInstance());
            builder.setContentTitle(getMotivationText(progress))
                    .setProgress(100, progress, false)
                    .setContentText(buildContentText(progress, ptrStep, target));
            return builder.build();
        }
    }

    public final String getMotivationText(int progress) {
        // The cache hits only when progress repeats exactly, so a new value inside the same band
        // still recomputes.
        if (cachedText != null && progress == lastProgress) {
            return cachedText;
        }

        lastProgress = progress;
        // Bands: 70 and below, negatives included, get the first text, 71 to 99 the second, 100
        // and above the third.
        if (progress <= 70) {
            cachedText = "千里之行积于跬步,加油~";
        } else if (70 < progress && progress < 100) {
            cachedText = "距离目标只差一点点了,加油~";
        } else {
            cachedText = "哇哦!已超额完成目标,帅帅哒~";
        }

        return cachedText;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification buildCustomNotification(int ptrStep, int target) {
        float progress = 100.0F;
        float percent;
        if (target > 0) {
            percent = (float) ptrStep / target * 100.0F;
        } else {
            percent = 0.0F;
        }
        // Clamps to 100: 12000 steps toward 8000 gives 150, so progress stays 100; a target of
        // zero or less gives 0 instead of dividing by zero.
        if (!(percent > 100.0F)) {
            progress = percent;
        }

        NotificationChannel channel;
        // The brand comparison ignores case; devices reporting xiaomi get low importance, all
        // others the minimum.
        if ("xiaomi".equals(DeviceUtils.getBrand().toLowerCase())) {
            channel = new NotificationChannel("com.base.step", "service",
                    NotificationManager.IMPORTANCE_LOW);
        } else {
            channel = new NotificationChannel("com.base.step", "service",
                    NotificationManager.IMPORTANCE_MIN);
        }

        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) WalkApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created on every build so it exists before the notification is posted on
        // it.
        manager.createNotificationChannel(channel);

        RemoteViews remoteViews = new RemoteViews(WalkApplication.getInstance().getPackageName(), R.layout.layout_pedometer_notification);

        float weight = ShareUtils.getWeight();
        float height = ShareUtils.getHeight();
        float estimateCalories = UnitConverter.estimateCalories(weight, height, ptrStep);
        // The calorie estimate is scaled by 1000 and truncated before formatting, e.g. 0.2345
        // becomes 234.
        int calorie = (int) (estimateCalories * 1000);
        remoteViews.setTextViewText(R.id.tv_pedometer_notification_length_value, ptrStep + "");
        remoteViews.setTextViewText(R.id.tv_pedometer_notification_time_value, UnitConverter.formatDistance(calorie, true));
        // The row is filled only when a summary exists; otherwise the layout keeps its own text.
        if (SportDataManager.getInstance().getSportSummary("100000", DateTimeUtils.getCurrentTimeMillis() / 1000) != null) {
            remoteViews.setTextViewText(R.id.tv_pedometer_notification_calorie_value, DateTimeUtils.formatDurationHoursMinutes(SportDataManager.getInstance().getSportSummary("100000", DateTimeUtils.getCurrentTimeMillis() / 1000).sportTime));
        }
        remoteViews.setProgressBar(R.id.pb_pedometer_notification_length, 100, (int) progress, false);
        // This builder skips createBuilder, so it sets only ongoing, the icon, the custom content,
        // high priority and the service category.
        Notification notification = new NotificationCompat.Builder(WalkApplication.getInstance(), "com.base.step")
                .setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher_new)
                .setContent(remoteViews).setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory("service").build();
        return notification;
    }

    public void init(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each init points taps back to MainActivity, undoing any earlier setTargetActivity.
        resetTargetActivity(context);
    }

    public void updateNotification(int progress, int ptrStep, int target) {

        if (notificationManager == null) {
            // Falls back to the application's manager when init was never called.
            notificationManager = (NotificationManager) WalkApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        try {
            RemoteViews remoteViews = new RemoteViews(WalkApplication.getInstance().getPackageName(), R.layout.layout_pedometer_notification);

            float weight = ShareUtils.getWeight();
            float height = ShareUtils.getHeight();
            float estimateCalories = UnitConverter.estimateCalories(weight, height, ptrStep);
            int calorie = (int) (estimateCalories * 1000);
            remoteViews.setTextViewText(R.id.tv_pedometer_notification_length_value, ptrStep + "");
            remoteViews.setTextViewText(R.id.tv_pedometer_notification_time_value, UnitConverter.formatDistance(calorie, true));
            if (SportDataManager.getInstance().getSportSummary("100000", DateTimeUtils.getCurrentTimeMillis() / 1000) != null) {
                remoteViews.setTextViewText(R.id.tv_pedometer_notification_calorie_value, DateTimeUtils.formatDurationHoursMinutes(SportDataManager.getInstance().getSportSummary("100000", DateTimeUtils.getCurrentTimeMillis() / 1000).sportTime));
            }
            // Unlike buildCustomNotification, progress is used as passed in, with no clamping.
            remoteViews.setProgressBar(R.id.pb_pedometer_notification_length, 100, (int) progress, false);

            final NotificationCompat.Builder builder = createBuilder(WalkApplication.getInstance());
            builder.setContent(remoteViews);
            // Posting under one fixed id replaces the previously shown notification each time
            // instead of adding another.
            notificationManager.notify(8226, builder.build());
        } catch (Throwable t) {
            // Any failure, including an Error while building the views, is printed and swallowed
            // so callers keep running.
            t.printStackTrace();
        }
    }
}
