// Stand-in for the GroMore ad SDK (not served by any registry):
// one interstitial: loads, then shows once.
package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

public class GMInterstitialAd {
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GMInterstitialAdListener listener;
    private boolean loaded = false;
    private boolean shown = false;

    public GMInterstitialAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotInterstitial adSlot, GMInterstitialAdLoadCallback callback) {
        handler.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onInterstitialLoadFail(new AdError(40001, "ad unit id is empty"));
                return;
            }
            loaded = true;
            callback.onInterstitialLoad();
        });
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    public void setAdInterstitialListener(GMInterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Shows nothing: it only posts show and then closed at once, whereas the SDK puts up a
     * full-screen ad until the person closes it.
     */
    public void showAd(Activity activity) {
        GMInterstitialAdListener l = listener;
        if (!isReady()) {
            if (l != null) {
                handler.post(() -> l.onInterstitialShowFail(new AdError(40002, "ad is not ready")));
            }
            return;
        }
        shown = true;
        if (l == null) {
            return;
        }
        handler.post(l::onInterstitialShow);
        handler.post(l::onInterstitialClosed);
    }
}
