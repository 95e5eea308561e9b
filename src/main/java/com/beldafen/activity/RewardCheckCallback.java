/*
 * Second step after a verified reward ad. It takes the reward amount returned by the report,
 * refetches user data, and passes the amount with this callback's ad type to RewardResultCallback.
 */
package com.beldafen.activity;

import app.brick.api.BrickGameApi;

public class RewardCheckCallback implements BrickGameApi.IntCallback {

    public final String type;
    public final RewardEventListener listener;

    public RewardCheckCallback(RewardEventListener listener, String type) {
        this.listener = listener;
        this.type = type;
    }

    @Override
    public void call(int reward) {

        BrickGameApi.fetchUserData(listener.activity.activity, new RewardResultCallback(this, reward));
    }
}
