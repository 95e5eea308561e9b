// Stand-in for the GroMore ad SDK (not served by any registry):
// one banner: loads, then hands out its view once.
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

public class GMBannerAd {
    private final Activity activity;
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GMBannerAdListener listener;
    private boolean loaded = false;
    private boolean shown = false;
    private boolean destroyed = false;

    public GMBannerAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Succeeds on the next main-loop turn for any non-empty unit id and fetches nothing, unlike
     * the SDK, which requests an ad over the network and can get none.
     */
    public void loadAd(GMAdSlotBanner adSlot, GMBannerAdLoadCallback callback) {
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new AdError(40001, "ad unit id is empty"));
                return;
            }
            loaded = true;
            callback.onAdLoaded();
        });
    }

    public boolean isReady() {
        return loaded && !shown && !destroyed;
    }

    /**
     * A 50 dp view marked "AD"; handing it out counts as the banner's one show. Null when not
     * ready.
     */
    public View getBannerView() {
        if (!isReady()) {
            return null;
        }
        shown = true;
        TextView view = new TextView(activity);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        GMBannerAdListener l = listener;
        if (l != null) {
            handler.post(l::onAdShow);
        }
        return view;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
