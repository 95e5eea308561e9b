/*
 * Receives the claimed amount from the day-task request, refetches user data and hands the amount
 * to ReceiveVerifyCallback, so the screen later shows the updated pot.
 */
package com.beldafen.activity;

import app.brick.api.BrickGameApi;
import app.core.common.Logger;

public class ReceiveResultCallback implements BrickGameApi.IntCallback {

    public final ReceiveClickListener clickListener;

    public ReceiveResultCallback(ReceiveClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void call(int redArch) {
        Logger.log("redArch:" + redArch);

        BrickGameApi.fetchUserData(clickListener.activity.activity, new ReceiveVerifyCallback(this, redArch));
    }
}
