/*
 * Loads and shows one interstitial ad through the mediation SDK. loadAd starts a load only when
 * the SDK's config is present and no load is running; otherwise it waits for the config callback.
 * showAd marks a show as pending and, if no ad is loaded, starts a load, and the load callback
 * then shows the ad. Closing the ad or failing to show it starts a fresh load, and a failed load
 * is retried after five seconds on the main thread. The adLoaded, loading and showPending flags
 * tie these callbacks together.
 */
package app.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

import app.core.common.Logger;

public class InterstitialManager {
    public GMInterstitialAd interstitialAd;
    public Activity activity;
    public boolean adLoaded;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by showAd and cleared only on close, so any load that finishes while it is set shows the
     * ad at once.
     */
    public boolean showPending = false;

    public GMInterstitialAdLoadCallback loadCallback = new GMInterstitialAdLoadCallback() {
        @Override
        public void onInterstitialLoad() {
            loading = false;
            Logger.log("load interaction ad success ! ");
            adLoaded = true;

            // Completes a show that was requested before the ad finished loading.
            if (showPending) {
                showAd();
            }
        }

        @Override
        public void onInterstitialLoadFail(AdError adError) {
            adLoaded = false;
            loading = false;
            Logger.log("load interaction ad error : " + adError.code + ", " + adError.message);
            // 5秒后重试加载
            handler.postDelayed(this::retryLoad, 5000);
        }

        private void retryLoad() {
            loadAd();
        }
    };
    public GMInterstitialAdListener adListener = new GMInterstitialAdListener() {
        @Override
        public void onInterstitialAdClick() {
            Logger.log("onInterstitialAdClick");
        }

        @Override
        public void onAdOpened() {
            Logger.log("onAdOpened");
        }

        @Override
        public void onAdLeftApplication() {
            Logger.log("onAdLeftApplication");
        }

        @Override
        public void onInterstitialClosed() {
            Logger.log("onInterstitialClosed");
            showPending = false;
            loadAd();
        }

        @Override
        public void onInterstitialShow() {
            // Cleared as soon as the ad shows, so the next showAd goes through a fresh load.
            adLoaded = false;
            Logger.log("onInterstitialShow");
        }

        @Override
        public void onInterstitialShowFail(AdError adError) {
            adLoaded = false;
            Logger.log("onInterstitialShowFail");
            // Show failure leaves showPending set, so the reload it starts shows the ad when it
            // arrives.
            loadAd();
        }
    };
    /**
     * Set when a request starts and cleared by both load outcomes; loadAd skips a new request
     * while it is set.
     */
    public boolean loading = false;
    public String slotId;
    public Activity hostActivity;

    public void showAd() {
        showPending = true;
        if (!adLoaded) {
            Logger.log("请先加载广告");
            loadAd();
            return;
        }
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.setAdInterstitialListener(adListener);
            interstitialAd.showAd(activity);
        } else {
            Logger.log("当前广告不满足show的条件");
            loadAd();
        }
    }

    public InterstitialManager(Activity activity, String slotId) {
        hostActivity = activity;
        this.slotId = slotId;
    }

    public void loadAd() {
        if (GMMediationAdSdk.configLoadSuccess()) {
            if (!loading) {
                Logger.log("load Interstitial ad 当前config配置存在，直接加载广告");
                loadAdWithSlot(slotId);
            }
            else {
                Logger.log("Interstitial 正在加载");
            }
        } else {
            Logger.log("load Interstitial ad 当前config配置不存在，正在请求config配置....");
            // The config callback loads the slot directly, without checking the loading flag.
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    public GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            loadAdWithSlot(slotId);
        }
    };

    public final void loadAdWithSlot(String slotId) {
        loading = true;

        // Each load replaces the previous ad object with a new one.
        interstitialAd = new GMInterstitialAd(hostActivity, slotId);

        GMAdSlotInterstitial adSlotInterstitial = new GMAdSlotInterstitial.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(600, 600)
                .setVolume(0.5f)
                .setBidNotify(true)
                .build();
        // The outcome arrives in loadCallback, which updates the flags and may show the ad.
        interstitialAd.loadAd(adSlotInterstitial, loadCallback);
    }

}
