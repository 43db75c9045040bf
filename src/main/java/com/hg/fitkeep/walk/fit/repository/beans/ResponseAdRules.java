/*
 * Gson target for a rules response with ids, a platform name, an ip string, an unlock time in
 * milliseconds and an int total; keys absent from the JSON leave null or 0.
 */
package com.hg.fitkeep.walk.fit.repository.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseAdRules implements Serializable {
    @SerializedName("productId")
    public int productId;

    @SerializedName("adPlatform")
    public String adPlatform;

    @SerializedName("aid")
    public String aid;

    @SerializedName("unlockTimeMillis")
    public long unlockTimeMillis;

    @SerializedName("ip")
    public String ip;

    @SerializedName("total")
    public int total;
}
