/*
 * Shows the user's red-packet progress toward the first withdrawal tier and lets them watch a
 * reward ad to raise it. Opening a red packet registers a RewardEventListener under type "7" with
 * the ad manager. That listener reports the ad result, and through the follow-up callbacks
 * RewardUiTask refreshes the count and progress bar using this activity's public fields. The
 * withdraw button closes the screen and starts the SDK cash-out, and banner and feed ads load on
 * create.
 */
package com.beldafen.activity;

import app.ad.RewardAdManager;
import app.ad.RewardCallback;
import app.core.common.AppConfig;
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
import com.beldafen.sdk.BeldaFenSDK;
import com.beldafen.util.TTToast;
import com.beldafen.view.ZzHorizontalProgressBar;

public class LuckyRedPacketActivity extends BaseActivity {

    public Activity activity;

    public TextView luckyRedPacketNum;
    public ZzHorizontalProgressBar luckyGetMoneyProgress;
    /**
     * 广告模块
     */
    public RewardAdManager rewardAdManager;
    /**
     * Created with the activity and reused for every ad click. It holds this activity so the later
     * callbacks can reach its views.
     */
    public RewardCallback callback = new RewardEventListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("LuckyRedPacketActivity onCreate");
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_lucky_red_packet);

        activity = this;

        // Assumes withdrawList has at least one entry; its first tier supplies both the label
        // amount and the target count.
        String amount = AppDataStore.getInstance().withdrawList.get(0).amount;
        int redPacket = AppDataStore.getInstance().withdrawList.get(0).redPacket;
        int userProgress = AppDataStore.getInstance().userData.redPacket;


        ImageButton luckyRedPacketClose = findViewById(R.id.luckyRedPacketClose);
        ImageButton openRedPacket = findViewById(R.id.openRedPacket);
        TextView levelTitle = findViewById(R.id.levelTitle);
        luckyRedPacketNum = findViewById(R.id.luckyRedPacketNum);
        luckyGetMoneyProgress = findViewById(R.id.luckyGetMoneyProgress);
        ImageButton luckyRedPacketClose2 = findViewById(R.id.luckyRedPacketClose2);
        ImageButton luckyRedPacketWithdraw = findViewById(R.id.luckyRedPacketWithdraw);

        levelTitle.setText(amount + "元提现进度");
        luckyRedPacketNum.setText(userProgress + "/" + redPacket);
        // Integer percentage of the target: for example, 12 of 50 gives 1200 / 50 = 24. The target
        // must be nonzero.
        luckyGetMoneyProgress.setProgress(userProgress * 100 / redPacket);


        openRedPacket.setOnClickListener(view -> loadRewardAd(view));


        luckyRedPacketWithdraw.setOnClickListener(view -> onCashOutClick(view));

        luckyRedPacketClose.setOnClickListener(view -> onCloseClick(view));
        luckyRedPacketClose2.setOnClickListener(view -> onCloseSecondClick(view));
        GameHelper.loadAwardAds(findViewById(R.id.luckyBannerContainer), findViewById(R.id.luckyFeedContainer), this, true);

    }

    /**
     * 激励页广告
     */
    private void loadRewardAd(View view) {
        String adId = AppConfig.getInstance(LuckyRedPacketActivity.this).getString("level_ad_id");
        Logger.log("adid:" + adId);
        // Looks up the manager for the configured level_ad_id. A null result means no ad slot has
        // loaded, and only a toast is shown.
        rewardAdManager = (RewardAdManager) BeldaFenSDK.getAdManager(adId);
        if (rewardAdManager != null) {
            // Both the callback key and callType are "7". RewardUiTask checks that type to refresh
            // this screen's progress.
            rewardAdManager.callbacks.put("7", callback);
            rewardAdManager.callType = "7";
            rewardAdManager.isReady();
        } else {
            Logger.log("LuckyRedPacketActivity 所有广告位都没有加载到广告");
            TTToast.show(activity, "暂无广告,请稍候");
        }
    }

    private void onCashOutClick(View view) {
        // The screen is finished before the cash-out starts.
        finish();
        BeldaFenSDK.cashOut();
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void onCloseSecondClick(View view) {
        finish();
    }
}
