/*
 * Receives the reward amount from the ad-result report, refreshes user data, and hands the amount
 * and the ad type it kept from AdCallback on to RewardRefreshCallback.
 */
package com.beldafen.activity;

import app.brick.api.BrickGameApi;

public class RewardCallback implements BrickGameApi.IntCallback {
    public final AdCallback adCallback;
    public final String adType;

    public RewardCallback(AdCallback adCallback,String adType){
        this.adCallback = adCallback;
        this.adType = adType;
    }

    @Override
    public void call(int reward) {
        BrickGameApi.fetchUserData(adCallback.activity.hostActivity,new RewardRefreshCallback(this,reward));
    }
}
