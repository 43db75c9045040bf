/*
 * Implements SportApi through the shared AppApi from ServiceLocator. Each method gathers the
 * version code, device id, days since first launch and encrypted user type, plus the channel or
 * version name, into a BodyServerConfig, decrypts its own endpoint key with CoreUtils, and sends
 * both. The request is subscribed on the RxJava io scheduler and results are delivered on the
 * Android main thread. A response whose status or code is not 200 is mapped to null, so
 * subscribers must handle a null item rather than expect an error.
 */
package app.walk.step.base.core.remote.api.impl;

import app.walk.step.base.core.remote.api.SportApi;
import app.walk.step.base.core.remote.ServiceLocator;
import app.walk.step.base.core.common.AppUtils;
import app.job.UserProfile;
import app.prefs.DeviceUtils;
import app.util.crypto.AesUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;

import com.common.core.utils.CoreUtils;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.repository.beans.BodyServerConfig;
import com.hg.fitkeep.walk.fit.repository.beans.ResponseAdRules;
import com.hg.fitkeep.walk.fit.repository.beans.ResponseAppInfo;
import com.hg.fitkeep.walk.fit.repository.beans.ResponseServerBean;
import com.hg.fitkeep.walk.fit.statistics.repository.beans.SenseStatus;
import com.hg.fitkeep.walk.fit.statistics.utils.AppConfig;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SportApiImpl implements SportApi {


    @Override
    public Observable<Map<String, SenseStatus>> getSenseStatus() {

        // These values are read again on every call of this method; nothing is stored in the
        // instance between requests.
        int versionCode = DeviceUtils.getVersionCode(WalkApplication.getContext());
        String channel = AppUtils.getChannel(WalkApplication.getContext());
        String deviceId = DeviceUtils.getDeviceId(WalkApplication.getContext());
        long daysSinceFirstLaunch = AppConfig.getDaysSinceLaunch();
        // The user type is sent only in its AesUtil-encrypted form.
        String userType    = AesUtil.encrypt(UserProfile.getInstance().getUserType());
        String app_Key = CoreUtils.decrypt("39F8480788B10253BE683B8EF5FCF778C303EFCE47269579A129431E90BF05ADA0090E6C20EB1CC751352A9598CEF9094179398D85B76638107D21B750F7A31D");
        // The two leading constants are passed unchanged by all four methods; only the key, the
        // endpoint and the fifth argument differ between them.
        return ServiceLocator.getApi().fetchSenseStatus(app_Key,new BodyServerConfig(201L, 2,deviceId,versionCode,channel,userType, daysSinceFirstLaunch))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    // This response type reports success in status and carries its payload in
                    // data, while the server and ad-rule responses use code and results instead.
                    if (result.status == 200) {
                        return result.data;
                    } else {
                        // With RxJava 1 a null returned from map is passed on to the subscriber as
                        // an item, so a failed request does not end the stream with an error.
                        return null;
                    }
                });
    }

    @Override
    public Observable<List<ResponseServerBean>> getServers() {
        int versionCode = DeviceUtils.getVersionCode(WalkApplication.getContext());
        String channel = AppUtils.getChannel(WalkApplication.getContext());
        String deviceId = DeviceUtils.getDeviceId(WalkApplication.getContext());
        long daysSinceFirstLaunch = AppConfig.getDaysSinceLaunch();
        String userType = AesUtil.encrypt(UserProfile.getInstance().getUserType());
        // Each endpoint decrypts its own key string, which goes in as the first argument of the
        // fetch call.
        String app_Key = CoreUtils.decrypt("BE43E176446DBF43A419CA25ADA96EC03EE88323B802EEB7DE57171B36B9CAF1BBB9B1027782B3E0D1E246A3BB87DF93ED22F6650189CEAB5C26007921C3E819");
        return ServiceLocator.getApi().fetchServerInfo(app_Key, new BodyServerConfig(201L, 2,deviceId,versionCode,channel,userType, daysSinceFirstLaunch))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    // Checks code rather than status, since this response type exposes code and
                    // results.
                    if (result.code == 200) {
                        return result.results;
                    } else {
                        return null;
                    }
                });
    }

    @Override
    public Observable<ResponseAppInfo> getAppInfo() {
        int versionCode = DeviceUtils.getVersionCode(WalkApplication.getContext());
        // The version name is sent in the slot where the other three methods send the channel.
        String versionName = DeviceUtils.getVersionName(WalkApplication.getContext());
        String deviceId = DeviceUtils.getDeviceId(WalkApplication.getContext());
        long daysSinceFirstLaunch = AppConfig.getDaysSinceLaunch();
        String userType = AesUtil.encrypt(UserProfile.getInstance().getUserType());
        Locale.getDefault();
        String app_Key = CoreUtils.decrypt("39F848D3F76A98B27E02BE6CF1B00F3315AFDF47351F3F96AD1AD83FC96B21FA6DBE55168BA5D0D102CA6794C687997240C62A2E17EC919E8891C790EAE81948");
        return ServiceLocator.getApi().fetchAppInfo(app_Key, new BodyServerConfig(201L, 2,deviceId,versionCode,versionName,userType, daysSinceFirstLaunch))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    // Same status check as getSenseStatus; anything other than 200 yields a null
                    // item.
                    if (result.status == 200) {
                        return result.data;
                    } else {
                        return null;
                    }
                });
    }

    @Override
    public Observable<List<ResponseAdRules>> getAdRules() {
        int versionCode = DeviceUtils.getVersionCode(WalkApplication.getContext());
        String channel = AppUtils.getChannel(WalkApplication.getContext());
        String deviceId = DeviceUtils.getDeviceId(WalkApplication.getContext());
        long daysSinceFirstLaunch = AppConfig.getDaysSinceLaunch();
        String userType = AesUtil.encrypt(UserProfile.getInstance().getUserType());
        Locale.getDefault();
        String app_Key = CoreUtils.decrypt("B31C245C623E66B6F091C527279DA4399087206507D4166C7645F0A71EEEAC4C7FCA7C407859513FC748EBFF137621D9DAD2684063E1CF88BF10E7BB01580CFB");
        return ServiceLocator.getApi().fetchAdRules(app_Key, new BodyServerConfig(201L, 2,deviceId,versionCode,channel,userType, daysSinceFirstLaunch))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    // Same code check as getServers; anything other than 200 yields a null item.
                    if (result.code == 200) {
                        return result.results;
                    } else {
                        return null;
                    }
                });
    }
}
