package com.beldafen.activity;

import app.brick.api.BrickGameApi;

public class RewardResultCallback implements BrickGameApi.IntCallback {

    public final RewardCheckCallback checkCallback;
    public final int reward;

    public RewardResultCallback(RewardCheckCallback checkCallback, int reward) {
        this.checkCallback = checkCallback;
        this.reward = reward;
    }

    @Override
    public void call(int reward) {
        // The fetched value is ignored and the reward from the report step is kept. The UI work is
        // posted to the main thread.
        checkCallback.listener.activity.activity.runOnUiThread(new RewardUiTask(this));
    }
}
