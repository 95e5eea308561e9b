/*
 * Final UI step of the claim chain, run on the UI thread. It re-enables the button, shows the
 * refreshed pot, and then shows either a reward dialog or a failure toast.
 */
package com.beldafen.activity;

import app.data.AppDataStore;
import app.util.GameHelper;

import com.beldafen.R;
import com.beldafen.util.TTToast;

public class ReceiveUiTask implements Runnable {

    public final ReceiveVerifyCallback verifyCallback;

    public ReceiveUiTask(ReceiveVerifyCallback verifyCallback) {
        this.verifyCallback = verifyCallback;
    }

    @Override
    public void run() {

        verifyCallback.resultCallback.clickListener.activity.receiveButton.setEnabled(true);
        verifyCallback.resultCallback.clickListener.activity.depositText.setText(AppDataStore.getInstance().userData.savingPot + "");
        // Only a positive amount counts as a successful claim, and it also switches the button to
        // the tomorrow image. For example, 0 leaves the image unchanged and shows a toast.
        if (verifyCallback.reward > 0) {
            GameHelper.showDrawTheEndDialog(verifyCallback.resultCallback.clickListener.activity, verifyCallback.reward);
            verifyCallback.resultCallback.clickListener.activity.receiveButton.setBackgroundResource(R.drawable.tomorrow_can_get);
        } else {
            TTToast.show(verifyCallback.resultCallback.clickListener.activity.activity, "领取失败");
        }
    }
}
