/*
 * Gson target with three boolean ispass flags and three int day counts keyed by the b_, n_ and f_
 * prefixes; missing keys leave false or 0.
 */
package com.hg.fitkeep.walk.fit.repository.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseAdCheck implements Serializable {
    @SerializedName("b_ispass")
    public boolean b_ispass;

    @SerializedName("n_ispass")
    public boolean n_ispass;

    @SerializedName("f_ispass")
    public boolean f_ispass;


    @SerializedName("b_day")
    public int b_day;

    @SerializedName("n_day")
    public int n_day;

    @SerializedName("f_day")
    public int f_day;
}
