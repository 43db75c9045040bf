package com.hg.fitkeep.walk.fit.thirdlib.repository.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Server reply with an outcome in status (200 = success) and its payload in data.
 */
public class ResponseResult<T> implements Serializable {
    @SerializedName("status")
    public int status;

    @SerializedName("data")
    public T data;
}
