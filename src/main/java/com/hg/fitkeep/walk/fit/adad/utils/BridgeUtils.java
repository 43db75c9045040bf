/*
 * Static bridge that gives other modules app-level values and services through one class. It
 * exposes the application instance, the launcher icon and constants, device and geo values from
 * preference helpers, and analytics logging. It also covers string decoding and AES encoding, HTTP
 * GET/POST through HttpUtils with Action1 callbacks, Glide image loading into a view or a
 * callback, launching a dialog screen, and picture notifications. The class holds no state, and
 * most methods forward to a single helper. The HTTP and image methods return at once and report
 * later through callbacks, any of which may be null.
 */
package com.hg.fitkeep.walk.fit.adad.utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import app.network.http.HttpUtils;
import app.prefs.DeviceUtils;
import app.util.crypto.AesUtil;
import app.prefs.GeoPrefs;
import analytics.flurry.FlurryLogger;
import app.common.NotificationHelper;
import app.job.UserProfile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.core.utils.CoreUtils;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.activity.Base10Activity;
import com.hg.fitkeep.walk.fit.activity.LanguageActivity;
import com.hg.fitkeep.walk.fit.statistics.utils.AppConfig;
import com.hg.fitkeep.walk.fit.statistics.utils.action.Action0;
import com.hg.fitkeep.walk.fit.statistics.utils.action.Action1;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class BridgeUtils {

    public static int getIconId() {
        return R.mipmap.ic_launcher;
    }

    public static Application getApplication() {
        return WalkApplication.getInstance();
    }

    /**
     * All saveLog overloads pass their arguments unchanged to FlurryLogger.logEvent.
     */
    public static void saveLog(String tag, String code, String name, String subCode, String subName, String actionCode, String actionName, String actionValue, String duration) {
        FlurryLogger.logEvent(tag, code, name, subCode, subName, actionCode, actionName, actionValue, duration);
    }

    /**
     * 用于数据统计
     */
    public static void saveLog(String tag, String code, String name, String subCode, String subName) {
        FlurryLogger.logEvent(tag, code, name, subCode, subName);
    }

    /**
     * 用于数据统计
     */
    public static void saveLog(String tag, String actionCode, String actionName) {
        FlurryLogger.logEvent(tag, actionCode, actionName);
    }


    /**
     * Both values are read from GeoPrefs with the application context rather than a
     * caller-supplied one.
     */
    public static String getCountryCode() {
        return GeoPrefs.getInstance().getCountryCode(WalkApplication.getContext());
    }

    public static String getLastIp() {
        return GeoPrefs.getInstance().getLastIp(WalkApplication.getContext());
    }

    /**
     * Returned as a fixed constant, not read from any configuration.
     */
    public static int getProductId() {
        return 201;
    }

    public static String getVersionName() {
        return DeviceUtils.getVersionName(WalkApplication.getContext());
    }

    public static int getVersionCode() {
        return DeviceUtils.getVersionCode(WalkApplication.getContext());
    }

    /**
     * The value comes from DeviceUtils.getDeviceId, not read directly here.
     */
    public static String getAndroidId() {
        return DeviceUtils.getDeviceId(WalkApplication.getContext());
    }

    /**
     * The count comes from AppConfig.getDaysSinceLaunch as that class defines it.
     */
    public static long getInstallDay() {
        return AppConfig.getDaysSinceLaunch();
    }

    /**
     * The channel is the user type stored in UserProfile.
     */
    public static String getUserChannel() {
        return UserProfile.getInstance().getUserType();
    }

    /**
     * The text goes to CoreUtils.decrypt and its result is returned unchanged.
     */
    public static String de(String text) {
        return CoreUtils.decrypt(text);
    }

    /**
     * The flag picks the direction: true encrypts text with AesUtil and false decrypts it, using
     * the same argument either way.
     */
    public static String dealForAes(String text, boolean encode) {
        if (encode) {
            return AesUtil.encrypt(text);
        } else {
            return AesUtil.decrypt(text);
        }
    }

    /**
     * Issues a GET through HttpUtils and reports on three paths. A network failure passes its
     * IOException to onError. A 2xx response hands the body's byte stream to onSuccess, which then
     * owns the open response and must close the stream. Any other status closes the response here
     * and calls onError with an Exception built from the status message.
     */
    public static void get(String url, Map<String, String> headers, final Action1<InputStream> onSuccess, final Action1<Exception> onError) {
        HttpUtils.get(url, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (onError != null) {
                    onError.call(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful covers codes 200 to 299: a 404, for example, takes the else branch.
                if (response.isSuccessful()) {
                    if (onSuccess != null) {
                        onSuccess.call(response.body().byteStream());
                    }
                } else {
                    // The body is never handed out on this path, so it is closed here to release
                    // the connection before the error is reported.
                    response.close();
                    if (onError != null) {
                        onError.call(new Exception(response.message()));
                    }
                }
            }
        });
    }

    /**
     * Has the same callback contract as get, with json sent as the request body and headers added
     * to the request.
     */
    public static void post(String url, String json, Map<String, String> headers, final Action1<InputStream> onSuccess, final Action1<Exception> onError) {
        HttpUtils.post(url, json, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (onError != null) {
                    onError.call(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    if (onSuccess != null) {
                        onSuccess.call(response.body().byteStream());
                    }
                } else {
                    response.close();
                    if (onError != null) {
                        onError.call(new Exception(response.message()));
                    }
                }
            }
        });
    }

    /**
     * Starts Base10Activity from the application context with the "S_DIALOG" key and the caller's
     * extras, so the caller needs no Activity of its own.
     */
    public static void showDialog(Bundle data) {
        Base10Activity.launchSenseWithExtras(WalkApplication.getContext(), "S_DIALOG", data);
    }

    /**
     * Returns the fully qualified class name of LanguageActivity as a plain string.
     */
    public static String getProxyActivityName() {
        return LanguageActivity.class.getName();
    }

    /**
     * With a non-null map, each header is added to a LazyHeaders builder and wrapped with the url
     * in a GlideUrl, so Glide sends the headers with the request. An empty map still takes that
     * path, just with no extra headers. A null map loads the bare url. In both cases an optional
     * placeholder shows until Glide binds the result to imageView.
     */
    public static void showImage(Context context, String url, Drawable placeHolder, Map<String, String> headers, ImageView imageView) {
        if (headers != null) {
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
            GlideUrl glideUrl = new GlideUrl(url, builder.build());
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(glideUrl);
            if (placeHolder != null) {
                requestBuilder = requestBuilder.apply(RequestOptions.placeholderOf(placeHolder));
            }
            requestBuilder.into(imageView);
        } else {
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url);
            if (placeHolder != null) {
                requestBuilder = requestBuilder.apply(RequestOptions.placeholderOf(placeHolder));
            }
            requestBuilder.into(imageView);
        }
    }

    /**
     * Builds the request the same way as the ImageView overload but passes the loaded Drawable to
     * callback through a SimpleTarget. Only onResourceReady is overridden, so a failed load calls
     * nothing.
     */
    public static void showImage(Context context, String url, Drawable placeholder, Map<String, String> headers, final Action1<Drawable> callback) {
        if (headers != null) {
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
            GlideUrl glideUrl = new GlideUrl(url, builder.build());
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(glideUrl);
            if (placeholder != null) {
                requestBuilder = requestBuilder.apply(RequestOptions.placeholderOf(placeholder));
            }
            requestBuilder.into(new SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (callback != null) {
                        callback.call(resource);
                    }
                }
            });
        } else {
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url);
            if (placeholder != null) {
                requestBuilder = requestBuilder.apply(RequestOptions.placeholderOf(placeholder));
            }
            requestBuilder.into(new SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (callback != null) {
                        callback.call(resource);
                    }
                }
            });
        }
    }

    /**
     * Same header and placeholder handling as showImage, but the request is decoded as a Bitmap
     * and delivered to action. A failed load again produces no callback.
     */
    public static void showImageAsBitmap(Context context, String url, Drawable placeHolder, Map<String, String> headers, final Action1<Bitmap> action) {
        if (headers != null) {
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
            GlideUrl glideUrl = new GlideUrl(url, builder.build());
            // asBitmap switches the decoded type, so onResourceReady receives a Bitmap rather than
            // a Drawable.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
            requestBuilder.load(glideUrl);

            if (placeHolder != null) {
                requestBuilder = requestBuilder.apply(RequestOptions.placeholderOf(placeHolder));
            }
            requestBuilder.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (action != null) {
                        action.call(resource);
                    }
                }

            });
        } else {
            RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
            requestBuilder.load(url);

            if (placeHolder != null) {
                requestBuilder = requestBuilder.apply(RequestOptions.placeholderOf(placeHolder));
            }
            requestBuilder.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (action != null) {
                        action.call(resource);
                    }
                }

            });
        }
    }

    /**
     * A new NotificationHelper is built per call for the given context, and every argument is
     * handed over unchanged. The nullable icon, big text, dialog and end action are passed through
     * without checks here.
     */
    public static void showPictureNotification(Context context, String title, String text, @Nullable Drawable largeIcon, @Nullable String bigText, @Nullable String dialog,
                                               @Nullable Action0 endAction) {
        NotificationHelper notificationHelper = new NotificationHelper(context);
        notificationHelper.showImageNotification(title, text, largeIcon, bigText, dialog, endAction);
    }
}
