/*
 * Turns a reward-ad event into a report to the server. A verified view is reported with its ECPM
 * and a RewardCheckCallback that continues the reward chain. Any other event is reported with ECPM
 * "0" and no callback, and the reason is only logged by callMethod.
 */
package com.beldafen.activity;

import app.ad.RewardCallback;
import app.brick.api.BrickGameApi;
import app.core.common.CommonParams;
import app.core.common.Logger;

import com.alibaba.fastjson.JSONObject;

public class RewardEventListener implements RewardCallback {

    public final LuckyRedPacketActivity activity;

    public RewardEventListener(LuckyRedPacketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(JSONObject jsonObject) {

        Logger.log(jsonObject.toJSONString());
        boolean verify = false;
        // verify stays false unless the event carries onRewardVerify, so events without that key
        // always take the no-reward branch.
        if (jsonObject.containsKey("onRewardVerify")) {
            verify = jsonObject.getBooleanValue("rewardVerify");
        }
        final String type = jsonObject.getString("type");
        JSONObject params = CommonParams.build(activity.activity);
        params.put("type", type);
        params.put("ECPM", jsonObject.getString("preEcpm"));
        params.put("dindan", jsonObject.getString("dindan"));
        params.put("adid", jsonObject.getString("adid"));
        if (verify) {

            Logger.log("观看完激励视频 得奖励");

            BrickGameApi.reportAdResult(activity.activity, new RewardCheckCallback(this, type), params);

        } else {
            // For unrewarded views the ECPM copied from preEcpm is replaced with "0" before
            // reporting.
            params.remove("ECPM");
            params.put("ECPM", "0");
            BrickGameApi.reportAdResult(activity.activity, null, params);

            String callMethod = jsonObject.getString("callMethod");
            if ("onRewardedAdClosed".equals(callMethod)) {
                if (jsonObject.containsKey("onRewardVerify")) {
                    if (jsonObject.getBooleanValue("onRewardVerify")) {
                        Logger.log("无效观看 不得奖励");
                    }
                } else {
                    Logger.log("提前关闭广告 不得奖励");
                }
            }

            if ("onRewardedAdShowFail".equals(callMethod)) {
                Logger.log("广告未展示 不得奖励");
            }

        }
    }
}
