package com.hg.fitkeep.walk.fit.statistics.repository.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of an ad waterfall: the network (PlatformName), the ad type (PlatformType) and the
 * id that the request resolves to a unit id.
 */
public class AdsStatus implements Serializable {
    @SerializedName("name")
    public int name;

    @SerializedName("type")
    public int type;

    @SerializedName("adid")
    public String adid;
}
