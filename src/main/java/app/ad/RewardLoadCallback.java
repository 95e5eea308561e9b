/*
 * Reports the result of one rewarded video load back to its RewardAdManager through the static
 * setters, and schedules a new load after a failure.
 */
package app.ad;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;

import app.core.common.AppConfig;
import app.core.common.Logger;

public class RewardLoadCallback implements GMRewardedAdLoadCallback {
    public final RewardAdManager manager;

    public RewardLoadCallback(RewardAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onRewardVideoLoadFail(AdError adError) {
        RewardAdManager.setLoadSuccess(manager, false);
        AppConfig.getInstance(manager.activity);
        // Delay in seconds from preferences, 10 when unset; for example, 10 becomes a 10000 ms
        // postDelayed on the manager's main-thread handler.
        int delay = AppConfig.sharedPreferences.getInt("adLoadInterval", 10);
        Logger.debug("ADManager加载 RewardVideo ad error : " + adError.code + ", " + adError.message + "," + delay + "s后继续加载该广告位");
        // loading must be false before the retry runs; otherwise loadAd's guard would skip it.
        RewardAdManager.setLoading(manager, false);
        manager.handler.postDelayed(this::reloadAd, delay * 1000);
    }

    private void reloadAd() {
        manager.loadAd();
    }


    /**
     * 视频加载完成，可以播放了
     */
    @Override
    public void onRewardVideoAdLoad() {
        Logger.debug("load onRewardVideoAdLoad,加载成功");
        RewardAdManager.setLoadSuccess(manager, true);
        RewardAdManager.setLoading(manager, false);
    }

    /**
     * 视频缓存成功
     */
    @Override
    public void onRewardVideoCached() {
        Logger.debug("load onRewardVideoCached 缓存成功，可以展示广告了");
        // A successful load or a successful cache both mark the ad as loaded; isReady still asks
        // the ad itself before showing it.
        RewardAdManager.setLoadSuccess(manager, true);
        RewardAdManager.setLoading(manager, false);
    }
}
