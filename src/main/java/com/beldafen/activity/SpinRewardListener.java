/*
 * Handles the JSON result of a wheel rewarded ad the same way RewardListener does for the daily
 * screen, except that it first clears the activity's isTurning flag. A verified view chains
 * through SpinRewardCallback to a user data refresh. Otherwise the view is reported at ECPM "0"
 * with no callback.
 */
package com.beldafen.activity;

import app.ad.RewardCallback;
import app.brick.api.BrickGameApi;
import app.core.common.CommonParams;
import app.core.common.Logger;

import com.alibaba.fastjson.JSONObject;

public class SpinRewardListener implements RewardCallback {

    public final EveryDayLotteryActivity activity;

    public SpinRewardListener(EveryDayLotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(JSONObject jsonObject) {
        Logger.log(jsonObject.toJSONString());
        boolean rewardVerify = false;
        if (jsonObject.containsKey("onRewardVerify")) {
            //激励视频广告返回值
            rewardVerify = jsonObject.getBooleanValue("rewardVerify");
        }
        String type = jsonObject.getString("type");
        // Cleared for every result, rewarded or not, so the next press can spin again.
        activity.isTurning =false;
        JSONObject params = CommonParams.build(activity.activity);
        params.put("type",type);
        params.put("ECPM",jsonObject.getString("preEcpm"));
        params.put("dindan",jsonObject.getString("dindan"));
        params.put("adid",jsonObject.getString("adid"));
        if (rewardVerify) {
            Logger.log("观看完激励视频 得奖励");
            BrickGameApi.reportAdResult(activity.activity, new SpinRewardCallback(this, type), params);
        } else {
            // Same fallback as the daily flow: ECPM is forced to "0" and no refresh follows.
            params.remove("ECPM");
            params.put("ECPM","0");
            BrickGameApi.reportAdResult(activity.activity, null, params);
            String callMethod = jsonObject.getString("callMethod");
            // A close with onRewardVerify true is logged as an invalid view; a close without that
            // key is logged as an early close.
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
