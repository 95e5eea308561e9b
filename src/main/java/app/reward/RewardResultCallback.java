/*
 * Reports a finished rewarded video through BrickGameApi.reportAdResult, sending the common params
 * plus type, ECPM and dindan. A verified reward sends the real ECPM and shows the reward dialog
 * when red packets are granted. Otherwise ECPM is sent as 0 and the close or show-failure reason
 * is only logged.
 */
package app.reward;

import app.core.common.CommonParams;
import app.core.common.Logger;

import android.app.Activity;

import app.ad.RewardCallback;
import app.brick.api.BrickGameApi;
import app.util.GameHelper;

import com.alibaba.fastjson.JSONObject;

/**
 * 视频结果回调
 */
@SuppressWarnings("all")
public final class RewardResultCallback implements RewardCallback {

    public final Activity activity;

    public RewardResultCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void call(JSONObject message) {
        Logger.info(message.toJSONString());
        // rewardVerify stays false unless the message has an onRewardVerify key. The value is then
        // read from rewardVerify, and getBooleanValue gives false when that key is absent.
        boolean rewardVerify = false;
        if (message.containsKey("onRewardVerify")) {
            rewardVerify = message.getBooleanValue("rewardVerify");
        }
        final String type = message.getString("type");
        final String ecpm = message.getString("preEcpm");
        final String dindan = message.getString("dindan");


        JSONObject params = CommonParams.build(activity);
        params.put("type", type);
        params.put("ECPM", ecpm);
        params.put("dindan", dindan);
        if (rewardVerify) {
            Logger.info("观看完激励视频 得奖励");
            BrickGameApi.reportAdResult(activity, redPacket -> {
                // The dialog is posted to the UI thread only for a positive count, so a grant of 0
                // shows nothing.
                if (redPacket > 0) {
                    activity.runOnUiThread(() -> GameHelper.showDrawTheEndDialog(activity, redPacket));
                }
            }, params);
        } else {
            params.remove("ECPM");
            params.put("ECPM", "0");
            //通知服务器
            BrickGameApi.reportAdResult(activity, null, params);
            String callMethod = message.getString("callMethod");
            if ("onRewardedAdClosed".equals(callMethod)) {
                Logger.info("提前关闭广告 不得奖励");
            }
            if ("onRewardedAdShowFail".equals(callMethod)) {
                Logger.info("广告未展示 不得奖励");
            }
        }
    }
}
