package com.hg.fitkeep.walk.fit.thirdlib.repository.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Server reply with an outcome in code (200 = success) and a list payload in results.
 */
public class ResponseServerResult<T> implements Serializable {
    @SerializedName("code")
    public int code;

    @SerializedName("results")
    public List<T> results;
}
