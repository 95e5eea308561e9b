/*
 * Shows the saving-pot balance with a claim button and a close button. ReceiveClickListener
 * handles the claim tap and starts the chain through ReceiveResultCallback, ReceiveVerifyCallback
 * and ReceiveUiTask. Those classes reach back through the public receiveButton, depositText and
 * activity fields to update this screen. Banner and feed ads load on create.
 */
package com.beldafen.activity;

import app.core.common.Logger;
import app.data.AppDataStore;
import app.util.GameHelper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beldafen.R;

public class RedPacketDepositActivity extends BaseActivity {

    /**
     * Set to this in onCreate; the claim chain uses it as the context for toasts and API calls.
     */
    public Activity activity;
    public ImageButton closeButton;
    public ImageButton receiveButton;
    public TextView depositText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("RedPacketDepositActivity onCreate");
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_red_packet_deposit);

        closeButton = findViewById(R.id.redPacketDepositClose);
        receiveButton = findViewById(R.id.receiveButton);
        depositText = findViewById(R.id.redPacketDepositText);
        activity = this;
        // Any of these three conditions shows the "tomorrow" image: already claimed today, nothing
        // deposited, or potClaimableToday zero. The button stays enabled, and ReceiveClickListener
        // repeats the first two checks.
        if (AppDataStore.getInstance().potClaimedToday != 0 || AppDataStore.getInstance().userData.savingPot == 0 || AppDataStore.getInstance().potClaimableToday == 0) {
            receiveButton.setBackgroundResource(R.drawable.tomorrow_can_get);
        }
        // Shows the pot as a plain integer; ReceiveUiTask rewrites it after a claim.
        depositText.setText(AppDataStore.getInstance().userData.savingPot + "");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("点击关闭");
                finish();
            }
        });
        receiveButton.setOnClickListener(new ReceiveClickListener(this));

        GameHelper.loadAwardAds(findViewById(R.id.depositBannerContainer), findViewById(R.id.depositFeedContainer), this, true);
    }
}
