/*
 * Runs once user data has been refetched. It posts to the cash-out screen's main-thread handler,
 * which shows the reward dialog and, for type "8", refreshes the list and balance texts. It
 * reaches the screen through parentCallback.adCallback.activity, so that activity's fields must
 * already be set.
 */
package com.beldafen.activity;

import app.brick.api.BrickGameApi;
import app.data.AppDataStore;
import app.util.GameHelper;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.beldafen.util.TTToast;

public class RewardRefreshCallback implements BrickGameApi.IntCallback{
    public final RewardCallback parentCallback;
    public final int rewardAmount;

    public RewardRefreshCallback(RewardCallback parentCallback,int rewardAmount){
        this.parentCallback = parentCallback;
        this.rewardAmount = rewardAmount;
    }

    /**
     * Types "7", "8" and "9" show the reward dialog, but only for a positive amount. Only "8"
     * refreshes the cash-out views and shows the toast, and it shows the toast even when a view is
     * missing.
     */
    private void handleRewardResult(String adType,int rewardAmount){
        if("8".equals(adType)||"7".equals(adType)||"9".equals(adType)){
            if(rewardAmount>0) {
                Activity currentActivity = parentCallback.adCallback.activity.hostActivity;
                GameHelper.showDrawTheEndDialog(currentActivity,rewardAmount);
            }
        }
        if("8".equals(adType)){
            final BaseAdapter cashOutAdapter = parentCallback.adCallback.activity.cashOutAdapter;
            if(cashOutAdapter != null &&
                parentCallback.adCallback.activity.redArchText != null &&
                parentCallback.adCallback.activity.cashText != null) {
                try{cashOutAdapter.notifyDataSetChanged();}catch (Throwable e){e.printStackTrace();}
                parentCallback.adCallback.activity.redArchText.setText("" + AppDataStore.getInstance().userData.redPacket);
                // The balance is held in units of 1/10000 yuan and shown with two decimals, e.g.
                // 12345 shows as 约1.23元.
                parentCallback.adCallback.activity.cashText.setText("约" + String.format("%.2f", AppDataStore.getInstance().userData.redPacket / 10000.0) + "元");
            }
            TTToast.show(parentCallback.adCallback.activity.hostActivity,"待领取按钮奖励 更新用户数据成功");
        }
    }

    @Override
    public void call(int result) {
        parentCallback.adCallback.activity.uiHandler.post(() -> handleRewardResult(parentCallback.adType, rewardAmount));
    }
}
