/*
 * Carries the claimed amount from the user-data refetch back to the activity's UI thread.
 */
package com.beldafen.activity;

import app.brick.api.BrickGameApi;
import app.util.GameHelper;

public class ReceiveVerifyCallback implements BrickGameApi.IntCallback {

    public final ReceiveResultCallback resultCallback;
    public final int reward;

    public ReceiveVerifyCallback(ReceiveResultCallback resultCallback, int reward) {
        this.resultCallback = resultCallback;
        this.reward = reward;
    }

    @Override
    public void call(int value) {
        // If the activity is gone by the time the refetch answers, nothing is posted.
        if (!GameHelper.isActivityAlive(resultCallback.clickListener.activity)) {
            return;
        }
        resultCallback.clickListener.activity.runOnUiThread(new ReceiveUiTask(this));
    }
}
