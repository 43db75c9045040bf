/*
 * Wraps a loaded ad object with its id and status, stamps the wall-clock time it was built, and
 * treats it as usable only for 30 minutes after that; Gson maps each field to the JSON key in its
 * annotation.
 */
package com.hg.fitkeep.walk.fit.statistics.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.hg.fitkeep.walk.fit.statistics.repository.beans.AdsStatus;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class AdBeans implements Serializable {
    @SerializedName("adObject")
    private Object adObject;
    @SerializedName("adid")
    private String adid;
    @SerializedName("adsStatus")
    private AdsStatus adsStatus;
    @SerializedName("adCacheTime")
    private long adCacheTime;

    public AdBeans(Object adObject, String adid, AdsStatus adsStatus) {
        this.adObject = adObject;
        this.adid = adid;
        this.adsStatus = adsStatus;
        // The 30-minute window in isAvailable counts from here unless setAdCacheTime moves it.
        this.adCacheTime = System.currentTimeMillis();
    }

    public long getAdCacheTime() {
        return this.adCacheTime;
    }

    public Object getAdObject() {
        return this.adObject;
    }

    public String getAdid() {
        return this.adid;
    }

    public AdsStatus getAdsStatus() {
        return this.adsStatus;
    }

    public boolean isAvailable() {
        // False on a null or empty id or a null status; otherwise, cached at 0 ms, it is true at
        // 1,799,999 ms and false from 1,800,000 ms, since the age must be strictly below 30
        // minutes.
        return !TextUtils.isEmpty(this.adid) && this.adsStatus != null && System.currentTimeMillis() - this.adCacheTime < TimeUnit.MINUTES.toMillis(30L);
    }

    public void setAdCacheTime(long adCacheTime) {
        this.adCacheTime = adCacheTime;
    }

    public void setAdObject(Object adObject) {
        this.adObject = adObject;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setAdsStatus(AdsStatus adsStatus) {
        this.adsStatus = adsStatus;
    }
}
