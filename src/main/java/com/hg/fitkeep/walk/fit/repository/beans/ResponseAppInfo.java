/*
 * Gson target that nests ResponseAdSetting and ResponseAdCheck next to a server time and a flag; a
 * nested object is null when its key is absent.
 */
package com.hg.fitkeep.walk.fit.repository.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseAppInfo implements Serializable {

    /**
     * The JSON key BLlist fills isWhiteList; a missing key leaves it false.
     */
    @SerializedName("BLlist")
    public boolean isWhiteList;

    @SerializedName("currentTime")
    public long currentTime;

    @SerializedName("developmentAdSetting")
    public ResponseAdSetting developmentAdSetting;

    @SerializedName("invalidAdCheck")
    public ResponseAdCheck invalidAdCheck;


}
