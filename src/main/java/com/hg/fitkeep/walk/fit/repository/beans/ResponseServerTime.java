/*
 * Gson target whose nested State holds an int status; currentts arrives as a string rather than a
 * number, so callers must parse it.
 */
package com.hg.fitkeep.walk.fit.repository.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseServerTime implements Serializable {

    @SerializedName("result")
    public State result;

    @SerializedName("currentts")
    public String currentts;

    public static class State implements Serializable{
        @SerializedName("status")
        public int status;
    }
}
