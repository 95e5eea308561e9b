/*
 * Last step of the reward-ad chain. It shows a reward dialog for types "7", "8" and "9", and for
 * type "7" it also refreshes the lucky red-packet screen from the refetched data.
 */
package com.beldafen.activity;

import app.data.AppDataStore;
import app.util.GameHelper;

public class RewardUiTask implements Runnable {

    public final RewardResultCallback resultCallback;

    public RewardUiTask(RewardResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void run() {
        if ("8".equals(resultCallback.checkCallback.type) || "7".equals(resultCallback.checkCallback.type) || "9".equals(resultCallback.checkCallback.type)) {
            // A zero or negative reward shows no dialog.
            if (resultCallback.reward > 0) {
                GameHelper.showDrawTheEndDialog(resultCallback.checkCallback.listener.activity.activity, resultCallback.reward);
            }
        }
        if ("7".equals(resultCallback.checkCallback.type)) {
            int redPacket = AppDataStore.getInstance().userData.redPacket;
            // Here redPacket holds the user's progress and target the tier's. Both are read after
            // the refetch.
            int target = AppDataStore.getInstance().withdrawList.get(0).redPacket;
            // The views are written only when both are bound.
            if (resultCallback.checkCallback.listener.activity.luckyRedPacketNum != null && resultCallback.checkCallback.listener.activity.luckyGetMoneyProgress != null) {
                resultCallback.checkCallback.listener.activity.luckyRedPacketNum.setText(redPacket + "/" + target);
                // Any nonzero progress below 30 is drawn as 30 on the bar, while the text keeps
                // the true count: 5 of 100 reads "5/100" with the bar at 30. The double division
                // is then truncated, so 45 of 60 gives 75.
                if (redPacket > 0 && redPacket < 30) {
                    redPacket = 30;
                }
                resultCallback.checkCallback.listener.activity.luckyGetMoneyProgress.setProgress((int) (redPacket * 100.0 / target));
            }
        }
    }
}
