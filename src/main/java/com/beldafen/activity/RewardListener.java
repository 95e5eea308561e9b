/*
 * Handles the JSON result of a daily cash rewarded ad. A verified view is reported to the server
 * with its ECPM and chained to DailyRewardCallback, which refetches user data. Any other outcome
 * is reported with ECPM "0" and no callback, and is only logged locally.
 */
package com.beldafen.activity;

import app.ad.RewardCallback;
import app.brick.api.BrickGameApi;
import app.core.common.CommonParams;
import app.core.common.Logger;

import com.alibaba.fastjson.JSONObject;

/**
 * 观看视频回调
 */
public class RewardListener implements RewardCallback {

    public final EveryDayGetMoneyActivity activity;

    public RewardListener(EveryDayGetMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(JSONObject jsonObject) {
        Logger.log(jsonObject.toJSONString());
        // Stays false unless the JSON carries the "onRewardVerify" key; the flag itself is then
        // read from "rewardVerify".
        boolean rewardVerify = false;
        if (jsonObject.containsKey("onRewardVerify")) {
            //激励视频广告返回值
            rewardVerify = jsonObject.getBooleanValue("rewardVerify");
        }
        String type = jsonObject.getString("type");
        // The common request params get the ad type, pre-ECPM, order and ad id copied from the
        // result.
        JSONObject params = CommonParams.build(activity.activity);
        params.put("type",type);
        params.put("ECPM",jsonObject.getString("preEcpm"));
        params.put("dindan",jsonObject.getString("dindan"));
        params.put("adid",jsonObject.getString("adid"));
        if (rewardVerify) {
            Logger.log("观看完激励视频 得奖励");
            BrickGameApi.reportAdResult(activity.activity, new DailyRewardCallback(this, type), params);
        } else {
            // An unverified view is reported at ECPM "0", and the null callback means no data
            // refresh follows.
            params.remove("ECPM");
            params.put("ECPM","0");
            BrickGameApi.reportAdResult(activity.activity, null, params);
            String callMethod = jsonObject.getString("callMethod");
            // A close is logged as an invalid view when onRewardVerify was true, and as an early
            // close when that key is absent.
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
