/*
 * Takes the server's reward amount for a wheel ad and refetches user data, passing the amount and
 * type on to SpinRewardResultCallback for display.
 */
package com.beldafen.activity;

import app.brick.api.BrickGameApi;

/**
 * 观看激励广告 奖励回调
 */
public class SpinRewardCallback implements BrickGameApi.IntCallback {
    public final SpinRewardListener listener;
    public final String type;

    public SpinRewardCallback(SpinRewardListener listener, String type) {
        this.listener = listener;
        this.type = type;
    }

    @Override
    public void call(int amount) {
        EveryDayLotteryActivity activity = listener.activity;
        BrickGameApi.fetchUserData(activity.activity, new SpinRewardResultCallback(this, amount));
    }
}
