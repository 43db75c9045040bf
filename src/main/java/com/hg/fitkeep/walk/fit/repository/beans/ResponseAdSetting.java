/*
 * Gson target for five int limits, a time, a click count and three level caps, read from keys that
 * match the field names; absent keys give 0.
 */
package com.hg.fitkeep.walk.fit.repository.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseAdSetting implements Serializable {
    @SerializedName("maxTime")
    public int maxTime;

    @SerializedName("maxClick")
    public int maxClick;

    @SerializedName("maxNLevel")
    public int maxNLevel;

    @SerializedName("maxFLevel")
    public int maxFLevel;

    @SerializedName("maxBLevel")
    public int maxBLevel;

}
