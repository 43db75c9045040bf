/*
 * Gson target for an IP lookup response; coordinates, the queried address and the country code all
 * arrive as strings and stay null when absent.
 */
package com.hg.fitkeep.walk.fit.repository.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseNewIp implements Serializable {

    @SerializedName("lat")
    public String lat;

    @SerializedName("lon")
    public String lon;

    @SerializedName("query")
    public String query;

    @SerializedName("countryCode")
    public String countryCode;

}
