/*
 * Stores a heart-rate reading as a LitePal row with rate, finishTime, a date string, a type code
 * and an optional datas string. The two static helpers convert between a list of integers and
 * comma-separated text, which lets datas keep a whole sequence in one column.
 */
package com.hg.fitkeep.walk.fit.model;

import java.util.List;

import org.litepal.crud.LitePalSupport;

public class HeartRateModel extends LitePalSupport {
    public long finishTime;
    public int rate;
    public String date;
    public int type;
    public String datas;

    public HeartRateModel() {
    }

    public HeartRateModel(int rate, long finishTime) {
        this.rate = rate;
        this.finishTime = finishTime;
    }

    public HeartRateModel(int rate, long finishTime, int type,String datas) {
        this.rate = rate;
        this.finishTime = finishTime;
        this.type = type;
        this.datas = datas;
    }

    /**
     * Joins the values with commas and no trailing comma, so [72, 75, 80] gives "72,75,80"; an
     * empty list gives an empty string.
     */
    public static String intToString(List<Integer> list) {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i != list.size() - 1) {
                str.append(String.valueOf(list.get(i)) + ",");
            } else {
                str.append(list.get(i));
            }
        }
        return str.toString();
    }

    /**
     * Reverses intToString, so "72,75,80" gives {72, 75, 80}. Empty pieces stay 0, so "72,,80"
     * gives {72, 0, 80}, and an empty input gives {0}. A piece that is not a number throws
     * NumberFormatException.
     */
    public static int[] stringToInt(String str) {
        String[] strArr = str.split(",");
        int[] intArr = new int[strArr.length];
        for (int i = 0; i < strArr.length; i++) {
            if (!strArr[i].equals("")) {
                intArr[i] = Integer.parseInt(strArr[i]);
            }
        }
        return intArr;
    }

    public String getDatas() {
        return datas;
    }

    public String getDate() {
        return date;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public int getRate() {
        return rate;
    }

    public int getType() {
        return type;
    }

    public void setDatas(String datas) {
        this.datas = datas;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setType(int type) {
        this.type = type;
    }
}
