/*
 * Gson target for one key/value pair, mapping the lowercase JSON keys keyname and keyvalue onto
 * camel-case fields.
 */
package com.hg.fitkeep.walk.fit.repository.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseServerBean implements Serializable {
    @SerializedName("keyname")
    public String keyName;
    @SerializedName("keyvalue")
    public String keyValue;
}
