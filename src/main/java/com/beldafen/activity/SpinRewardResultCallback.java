/*
 * Runs on the wheel activity's handler after user data is refetched. Types 7, 8 and 9 with a
 * positive amount show the prize dialog, and type "9" also redraws the remaining spin count.
 */
package com.beldafen.activity;

import android.widget.TextView;

import app.brick.api.BrickGameApi;
import app.data.AppDataStore;
import app.util.GameHelper;

/**
 * 请求接口结果回调
 */
public class SpinRewardResultCallback implements BrickGameApi.IntCallback {
    public final int amount;
    public final SpinRewardCallback parent;

    public SpinRewardResultCallback(SpinRewardCallback parent, int amount) {
        this.parent = parent;
        this.amount = amount;
    }

    @Override
    public void call(int result) {
        EveryDayLotteryActivity activity = parent.listener.activity;
        String type = parent.type;
        activity.handler.post(()->{
            if (("8".equals(type)||"7".equals(type)||"9".equals(type)) && amount > 0) {
                //弹窗提示
                GameHelper.showDrawTheEndDialog(parent.listener.activity.activity, amount);
            }
            // Only type "9" refreshes the count, read again from AppDataStore; a null text view is
            // skipped.
            if ("9".equals(type)){
                TextView remainderText =  activity.remainderText;
                if (remainderText!=null){
                    remainderText.setText("剩余次数：" + AppDataStore.getInstance().lottery.remaining);
                }
            }
        });
    }
}
