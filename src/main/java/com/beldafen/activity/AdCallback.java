/*
 * Turns a rewarded-ad event payload into an ad-result report for the cash-out screen. A verified
 * reward reports the ad's eCPM along with a RewardCallback, which carries the ad type on to the
 * reward step. Any other outcome reports an eCPM of "0" with no callback and only logs why no
 * reward is given.
 */
package com.beldafen.activity;

import app.core.common.CommonParams;
import app.core.common.Logger;
import app.brick.api.BrickGameApi;

import com.alibaba.fastjson.JSONObject;

public class AdCallback implements app.ad.RewardCallback {
    public final WithdrawRedPacketActivity activity;

    public AdCallback(WithdrawRedPacketActivity activity){
        this.activity=activity;
    }

    @Override
    public void call(JSONObject jsonObject) {
        Logger.log(jsonObject.toJSONString());
        // Stays false unless the payload has an "onRewardVerify" key; the value itself is then
        // read from "rewardVerify".
        boolean rewardVerify = false;
        if(jsonObject.containsKey("onRewardVerify")){
            rewardVerify = jsonObject.getBooleanValue("rewardVerify");
        }
        String type = jsonObject.getString("type");
        JSONObject paramsObj = CommonParams.build(activity.hostActivity);
        paramsObj.put("type",type);
        /*评估上报*/
        paramsObj.put("ECPM",jsonObject.getString("preEcpm"));
        paramsObj.put("dindan",jsonObject.getString("dindan"));
        paramsObj.put("adid",jsonObject.getString("adid"));
        if(rewardVerify){
            Logger.log("观看完激励视频 得奖励");
            BrickGameApi.reportAdResult(activity.hostActivity, new RewardCallback(this,type), paramsObj);
        }else{
            paramsObj.remove("ECPM");
            paramsObj.put("ECPM","0");
            BrickGameApi.reportAdResult(activity.hostActivity, null, paramsObj);
            String callMethodName = jsonObject.getString("callMethod");
            if("onRewardedAdClosed".equals(callMethodName)){
                // A close with "onRewardVerify" present but not rewarded is logged as an invalid
                // view; a close without that key is logged as closed early.
                if(jsonObject.containsKey("onRewardVerify")){
                    if(jsonObject.getBooleanValue("onRewardVerify")){
                        Logger.log("无效观看 不得奖励");
                    }
                }else{
                    Logger.log("提前关闭广告 不得奖励");
                }
            }
            if("onRewardedAdShowFail".equals(callMethodName)){
                Logger.log("广告未展示 不得奖励");
            }
        }
    }
}
