/*
 * A reward the controller grants ("AdColony.v4vc_reward").
 */
package com.adcolony.sdk;

import ads.container.JsonUtils;
import ads.container.Responder;

import org.json.JSONObject;

public class AdColonyReward {
    private final int rewardAmount;
    private final String rewardName;
    private final String zoneId;
    private final boolean success;

    public AdColonyReward(Responder message) {
        JSONObject data = message.getData();
        rewardAmount = JsonUtils.getInt(data, "reward_amount");
        rewardName = JsonUtils.getString(data, "reward_name");
        zoneId = JsonUtils.getString(data, "zone_id");
        success = JsonUtils.getBoolean(data, "success");
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public String getZoneID() {
        return zoneId;
    }

    public boolean success() {
        return success;
    }
}
