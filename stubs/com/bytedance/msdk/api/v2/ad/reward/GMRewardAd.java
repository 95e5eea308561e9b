// Stand-in for the GroMore ad SDK (not served by any registry):
// one rewarded video: loads, then shows once and grants its reward.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd {
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GMRewardedAdListener listener;
    private GMAdEcpmInfo showEcpm;
    private boolean loaded = false;
    private boolean shown = false;

    public GMRewardAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotRewardVideo adSlot, GMRewardedAdLoadCallback callback) {
        handler.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onRewardVideoLoadFail(new AdError(40001, "ad unit id is empty"));
                return;
            }
            loaded = true;
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        });
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the video once. Events are posted in the order a full watch produces them.
     */
    public void showRewardAd(Activity activity) {
        GMRewardedAdListener l = listener;
        if (!isReady()) {
            if (l != null) {
                handler.post(() -> l.onRewardedAdShowFail(new AdError(40002, "ad is not ready")));
            }
            return;
        }
        shown = true;
        showEcpm = new GMAdEcpmInfo(adUnitId, "120.5");
        if (l == null) {
            return;
        }
        handler.post(l::onRewardedAdShow);
        handler.post(() -> l.onRewardVerify(new RewardItem(true, 1, "reward")));
        handler.post(l::onVideoComplete);
        handler.post(l::onRewardedAdClosed);
    }

    /**
     * The eCPM of the shown video; null until it is shown.
     */
    public GMAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }
}
