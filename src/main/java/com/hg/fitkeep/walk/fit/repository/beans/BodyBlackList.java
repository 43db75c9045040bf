/*
 * Serializable body with four string fields and the int pt, each mapped by Gson to a JSON key of
 * the same name. The constructor sets every field and the setters can change them later. None of
 * the values are checked.
 */
package com.hg.fitkeep.walk.fit.repository.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BodyBlackList implements Serializable {

    /**
     * The SerializedName keys fix the JSON names, so renaming a Java field leaves the wire format
     * unchanged as long as the annotation stays.
     */
    @SerializedName("shado")
    private String shado;
    @SerializedName("wise")
    private String wise;
    @SerializedName("ur")
    private String ur;
    @SerializedName("pt")
    private int pt;
    @SerializedName("lip")
    private String lip;

    public BodyBlackList(String shado, String wise, String ur, int pt, String lip) {
        this.shado = shado;
        this.wise = wise;
        this.ur = ur;
        this.pt = pt;
        this.lip = lip;
    }

    public String getLip() {
        return lip;
    }

    public int getPt() {
        return pt;
    }

    public String getShado() {
        return shado;
    }

    public String getUr() {
        return ur;
    }

    public String getWise() {
        return wise;
    }

    public void setLip(String lip) {
        this.lip = lip;
    }

    public void setPt(int pt) {
        this.pt = pt;
    }

    public void setShado(String shado) {
        this.shado = shado;
    }

    public void setUr(String ur) {
        this.ur = ur;
    }

    public void setWise(String wise) {
        this.wise = wise;
    }
}
