/*
 * Holds one sport item record (ids, name, message, count, time, image, tips, speed, type, parent
 * id) and passes it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the eleven fields in one fixed order, and the two must stay in step or values
 * land in the wrong fields. The name, message and tips strings also have getters ending in an
 * extra "s" that return CoreUtils.decrypt applied to the stored value, while the plain getters
 * return the value unchanged. The object set through setAdView is never parcelled, so a record
 * rebuilt from a parcel has it as null.
 */
package com.hg.fitkeep.walk.fit.greendao;

import android.os.Parcel;
import android.os.Parcelable;

public class SportItemBaseRecord implements Parcelable {
    public long id;
    public long sportId;
    private String sportName;
    private String sportMsg;
    public long sportCount;
    public long sportTime;
    private String sportImg;
    private String sportTips;
    public long sportSpeed;
    public long sportType;
    public long parentId;
    /**
     * Holds any object; it is left out of writeToParcel and stays null after either constructor
     * until setAdView is called.
     */
    private Object mopubview;

    public Object getAdView() {
        return mopubview;
    }

    public void setAdView(Object nativeBannerAd) {
        this.mopubview = nativeBannerAd;
    }



    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public long getSportCount() {
        return sportCount;
    }

    public void setSportCount(long sportCount) {
        this.sportCount = sportCount;
    }

    public long getSportId() {
        return sportId;
    }

    public void setSportId(long sportId) {
        this.sportId = sportId;
    }

    public String getSportImg() {
        return sportImg;
    }

    public void setSportImg(String sportImg) {
        this.sportImg = sportImg;
    }

    public String getSportMsg() {
        return sportMsg;
    }

    /**
     * Runs the stored value through CoreUtils.decrypt on every call; the field itself keeps the
     * raw value.
     */
    public String getSportMsgs() {
        return com.common.core.utils.CoreUtils.decrypt(sportMsg);
    }

    public void setSportMsg(String sportMsg) {
        this.sportMsg = sportMsg;
    }

    public String getSportName() {
        return sportName;
    }

    /**
     * Same pattern as getSportMsgs, applied to the name.
     */
    public String getSportNames() {
        return com.common.core.utils.CoreUtils.decrypt(sportName);
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    public long getSportSpeed() {
        return sportSpeed;
    }

    public void setSportSpeed(long sportSpeed) {
        this.sportSpeed = sportSpeed;
    }

    public long getSportTime() {
        return sportTime;
    }

    public void setSportTime(long sportTime) {
        this.sportTime = sportTime;
    }

    public String getSportTips() {
        return sportTips;
    }

    /**
     * Same pattern as getSportMsgs, applied to the tips.
     */
    public String getSportTipss() {
        return com.common.core.utils.CoreUtils.decrypt(sportTips);
    }

    public void setSportTips(String sportTips) {
        this.sportTips = sportTips;
    }

    public long getSportType() {
        return sportType;
    }

    public void setSportType(long sportType) {
        this.sportType = sportType;
    }


    /**
     * Sets every parcelled field; the ad object stays null.
     */
    public SportItemBaseRecord(long id, long sportId, String sportName, String sportMsg,
                               long sportCount, long sportTime, String sportImg, String sportTips,
                               long sportSpeed, long sportType, long parentId) {
        this.id = id;
        this.sportId = sportId;
        this.sportName = sportName;
        this.sportMsg = sportMsg;
        this.sportCount = sportCount;
        this.sportTime = sportTime;
        this.sportImg = sportImg;
        this.sportTips = sportTips;
        this.sportSpeed = sportSpeed;
        this.sportType = sportType;
        this.parentId = parentId;
    }

    /**
     * Leaves the numbers at 0 and the strings null, for callers that fill the fields with setters.
     */
    public SportItemBaseRecord() {}

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: long, long, string, string, long, long, string, string, long, long, long.
        // The Parcel constructor reads back in exactly this sequence.
        dest.writeLong(this.id);
        dest.writeLong(this.sportId);
        dest.writeString(this.sportName);
        dest.writeString(this.sportMsg);
        dest.writeLong(this.sportCount);
        dest.writeLong(this.sportTime);
        dest.writeString(this.sportImg);
        dest.writeString(this.sportTips);
        dest.writeLong(this.sportSpeed);
        dest.writeLong(this.sportType);
        dest.writeLong(this.parentId);
    }

    /**
     * Reads fields in writeToParcel's order. Parcel values have no names, so swapping two lines on
     * one side only would, for example, put the message into sportName.
     */
    public SportItemBaseRecord(Parcel in) {
        this.id = in.readLong();
        this.sportId = in.readLong();
        this.sportName = in.readString();
        this.sportMsg = in.readString();
        this.sportCount = in.readLong();
        this.sportTime = in.readLong();
        this.sportImg = in.readString();
        this.sportTips = in.readString();
        this.sportSpeed = in.readLong();
        this.sportType = in.readLong();
        this.parentId = in.readLong();
    }

    /**
     * Android looks up this static field by name to rebuild instances; createFromParcel delegates
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<SportItemBaseRecord> CREATOR = new Parcelable.Creator<SportItemBaseRecord>() {
        @Override
        public SportItemBaseRecord createFromParcel(Parcel source) {
            return new SportItemBaseRecord(source);
        }

        @Override
        public SportItemBaseRecord[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new SportItemBaseRecord[size];
        }
    };
}
