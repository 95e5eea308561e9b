package com.beldafen.activity;

import app.brick.api.BrickGameApi;

/**
 * 观看激励广告 奖励回调
 */
public class DailyRewardCallback implements BrickGameApi.IntCallback {
    public final RewardListener listener;
    public final String type;

    public DailyRewardCallback(RewardListener listener, String type) {
        this.listener = listener;
        this.type = type;
    }

    @Override
    public void call(int amount) {
        // The amount is the server's reward. User data is fetched again so that videosLeftToday
        // and dailyCashAmount are current before the screen redraws.
        EveryDayGetMoneyActivity activity = listener.activity;
        BrickGameApi.fetchUserData(activity.activity, new RewardResultCallback(this, amount));
    }
}
