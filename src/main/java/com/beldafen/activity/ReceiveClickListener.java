/*
 * Handles the claim tap on the deposit screen. It refuses with a toast when the saving pot is zero
 * or today's pot was already claimed; otherwise it disables the button and requests the day-task
 * red packet.
 */
package com.beldafen.activity;

import app.brick.api.BrickGameApi;
import app.data.AppDataStore;

import android.view.View;

import com.beldafen.util.TTToast;

public class ReceiveClickListener implements View.OnClickListener {

    public final RedPacketDepositActivity activity;

    public ReceiveClickListener(RedPacketDepositActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AppDataStore.getInstance().userData.savingPot == 0) {
            TTToast.show(activity.activity, "存钱罐暂时还没有");
            return;
        }
        if (AppDataStore.getInstance().potClaimedToday != 0) {
            TTToast.show(activity.activity, "今日已领，请明日再领");
            return;

        }
        // Disabled until ReceiveUiTask enables it again, so repeated taps cannot send a second
        // request in the meantime.
        activity.receiveButton.setEnabled(false);
        BrickGameApi.fetchDayTaskRed(activity.activity, "1", new ReceiveResultCallback(this));
    }
}
