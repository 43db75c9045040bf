/*
 * Request body that adds app and install details to BodyProductId, serialised by Gson under each
 * SerializedName key. The constructor passes productId to the parent. It fills local itself from
 * the device locale's country, so callers never supply that value, though setLocal can overwrite
 * it later.
 */
package com.hg.fitkeep.walk.fit.repository.beans;

import app.prefs.DeviceUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BodyServerConfig extends BodyProductId implements Serializable {

    @SerializedName("aver")
    private int aver;
    @SerializedName("aid")
    private String aid;
    @SerializedName("cVersion")
    private int cVersion;
    @SerializedName("cVersionName")
    private String cVersionName;
    @SerializedName("local")
    private String local;
    @SerializedName("channel")
    private String channel;
    /**
     * installDays is a long that the caller passes in; the constructor stores it without computing
     * or checking it.
     */
    @SerializedName("installDays")
    private long installDays;

    public BodyServerConfig(long productId, int aver, String aid, int cVersion,
                            String cVersionName, String channel, long installDays) {
        super(productId);
        this.aver = aver;
        this.aid = aid;
        this.cVersion = cVersion;
        this.cVersionName = cVersionName;
        // Read once at construction, so a locale change afterwards is not reflected unless
        // setLocal is called; Locale.getCountry gives an empty string for a locale with no
        // country.
        this.local = DeviceUtils.getLocale().getCountry();
        this.channel = channel;
        this.installDays = installDays;
    }

    public String getAid() {
        return aid;
    }

    public int getAver() {
        return aver;
    }

    public String getChannel() {
        return channel;
    }

    public long getInstallDays() {
        return installDays;
    }

    public String getLocal() {
        return local;
    }

    public int getcVersion() {
        return cVersion;
    }

    public String getcVersionName() {
        return cVersionName;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setAver(int aver) {
        this.aver = aver;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setInstallDays(long installDays) {
        this.installDays = installDays;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public void setcVersion(int cVersion) {
        this.cVersion = cVersion;
    }

    public void setcVersionName(String cVersionName) {
        this.cVersionName = cVersionName;
    }
}
