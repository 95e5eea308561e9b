/*
 * Finishes a reward after user data has been refetched, for one of two flows chosen by the
 * constructor used. With a RewardCheckCallback, it only runs a RewardUiTask on that flow's
 * activity UI thread. Otherwise it posts to the daily cash activity's handler. There it shows a
 * prize dialog for types 7, 8 and 9 and redraws the daily screen for type 6.
 */
package com.beldafen.activity;

import android.widget.BaseAdapter;
import android.widget.TextView;

import app.brick.api.BrickGameApi;
import app.data.AppDataStore;
import app.util.GameHelper;

/**
 * 请求接口结果回调: the daily money flow (from a DailyRewardCallback) or the lucky red packet flow
 * (from a RewardCheckCallback).
 */
public class RewardResultCallback implements BrickGameApi.IntCallback {
    /**
     * The amount comes from DailyRewardCallback and is 0 in the check flow.
     */
    public final int amount;
    public final DailyRewardCallback parent;

    /**
     * Non-null only in the check flow, and its presence selects that flow in call.
     */
    public final RewardCheckCallback checkCallback;
    public final int reward;

    public RewardResultCallback(DailyRewardCallback parent, int amount) {
        this.parent = parent;
        this.amount = amount;
        this.checkCallback = null;
        this.reward = 0;
    }

    public RewardResultCallback(RewardCheckCallback checkCallback, int reward) {
        this.parent = null;
        this.amount = 0;
        this.checkCallback = checkCallback;
        this.reward = reward;
    }

    @Override
    public void call(int result) {
        if (checkCallback != null) {
            checkCallback.listener.activity.activity.runOnUiThread(new RewardUiTask(this));
            return;
        }
        EveryDayGetMoneyActivity activity = parent.listener.activity;
        String type = parent.type;
        // Posted to the activity's main-looper handler, so views are changed on the main thread.
        activity.handler.post(()->{
            // A dialog appears only for a positive amount; type "9" with amount 0 shows nothing.
            if (("8".equals(type)||"7".equals(type)||"9".equals(type)) && amount > 0) {
                //弹窗提示
                GameHelper.showDrawTheEndDialog(parent.listener.activity.activity, amount);
            }
            if ("6".equals(type)){
                BaseAdapter adapter = activity.adapter;
                TextView watchVideoButton =  activity.watchVideoButton;
                TextView sumText = activity.sumText;
                // Each view is null-checked, so a result that arrives before onCreate has set them
                // changes nothing.
                if (adapter!= null&&watchVideoButton!=null&&sumText!= null){
                    //刷新每日赚钱界面
                    try{
                        adapter.notifyDataSetChanged();
                    }catch (Throwable e) {
                        e.printStackTrace();
                    }
                    watchVideoButton.setText("今日剩余:" + AppDataStore.getInstance().videosLeftToday + "次");
                    sumText.setText(AppDataStore.getInstance().dailyCashAmount + "元");
                }
            }
        });
    }
}
