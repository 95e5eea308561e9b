/*
 * When an animation ends, looks up the rewarded ad manager configured for the daily draw,
 * registers the activity's reward listener under type 9 and tries to show the ad at once.
 */
package app.verify.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.beldafen.activity.EveryDayLotteryActivity;
import com.beldafen.sdk.BeldaFenSDK;
import com.beldafen.util.TTToast;

import app.ad.RewardAdManager;
import app.core.common.AppConfig;
import app.core.common.Logger;

public class LotteryAdAnimListener extends AnimatorListenerAdapter {
    public final EveryDayLotteryActivity lotteryActivity;

    public LotteryAdAnimListener(EveryDayLotteryActivity everyDayLotteryActivity) {
        lotteryActivity = everyDayLotteryActivity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        AppConfig appConfig = AppConfig.getInstance(lotteryActivity);
        String adid = appConfig.getString("daily_draw_ad_id");
        Logger.debug("adid:" + adid);
        lotteryActivity.adSlot = (RewardAdManager) BeldaFenSDK.getAdManager(adid);
        if (null != lotteryActivity.adSlot) {
            lotteryActivity.adSlot.loadAdWithCallback("9", lotteryActivity.rewardListener);
            // loadAd(String) only selects type 9 for the callbacks; isReady then shows the ad or
            // starts a load.
            lotteryActivity.adSlot.loadAd("9");
            if (!lotteryActivity.adSlot.isReady()) {
                // No ad could be shown right now, so isTurning is cleared.
                lotteryActivity.isTurning = false;
            }
        } else {
            Logger.debug("EveryDayLotteryActivity 所有广告位都没有加载到广告");
            // If there is no manager for the id, isTurning is cleared as well and a toast asks the
            // user to wait.
            lotteryActivity.isTurning = false;
            TTToast.show(lotteryActivity.activity, "暂无广告,请稍候");
        }
    }
}
