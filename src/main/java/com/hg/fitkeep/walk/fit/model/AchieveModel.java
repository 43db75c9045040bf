/*
 * Holds one achievement entry: int fields for name, icon and successIcon, a target with its
 * display string, the current value and progress, and one of four type codes. Entries move between
 * Android components as a Parcelable. Sorting a list of them orders the entries by targetValue,
 * lowest first.
 */
package com.hg.fitkeep.walk.fit.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class AchieveModel implements Parcelable, Comparable<AchieveModel> {
    /**
     * Type codes for the type field; neither the constructor nor the Parcel constructor checks
     * that type holds one of them.
     */
    public static final int TYPE_SUM_DISTANCE = 3;
    public static final int TYPE_TARGET_CONTINUE = 2;
    public static final int TYPE_DAILY_STEP = 1;
    public static final int TYPE_STEP_GRADE = 4;
    public int index;
    public int name;
    public int icon;
    public int successIcon;
    public String targetValueString;
    public int targetValue;
    public int currentValue;
    public float progress;
    public int type;

    public AchieveModel(int index, int name, int icon, int successIcon, String targetValueString, int targetValue, int currentValue, float progress, int type) {
        this.successIcon = successIcon;
        this.index = index;
        this.name = name;
        this.icon = icon;
        this.targetValueString = targetValueString;
        this.targetValue = targetValue;
        this.currentValue = currentValue;
        this.progress = progress;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(name);
        dest.writeInt(icon);
        dest.writeString(targetValueString);
        dest.writeInt(targetValue);
        dest.writeInt(currentValue);
        dest.writeFloat(progress);
        dest.writeInt(type);
        dest.writeInt(index);
        dest.writeInt(successIcon);
    }

    @Override
    public int compareTo(@NonNull AchieveModel o) {
        return Integer.compare(targetValue, o.targetValue);
    }

    /**
     * Rebuilds an entry by reading in the same order writeToParcel wrote; a targetValueString
     * written as null comes back as null.
     */
    public AchieveModel(Parcel in) {
        name = in.readInt();
        icon = in.readInt();
        targetValueString = in.readString();
        targetValue = in.readInt();
        currentValue = in.readInt();
        progress = in.readFloat();
        type = in.readInt();
        index = in.readInt();
        successIcon = in.readInt();
    }

    /**
     * Parcelable needs this so the framework can recreate single entries and arrays of them from a
     * Parcel.
     */
    public static final Creator<AchieveModel> CREATOR = new Creator<AchieveModel>() {
        @Override
        public AchieveModel createFromParcel(Parcel source) {
            return new AchieveModel(source);
        }

        @Override
        public AchieveModel[] newArray(int size) {
            return new AchieveModel[size];
        }
    };
}
