/*
 * Requests native feed ads for one slot through the mediation SDK and renders each ad it returns.
 * loadAd waits for the SDK config by calling itself again from the config callback. The loading
 * flag refuses a load while another is in flight. The current container is copied into a FeedSlot
 * before the request. The load callback clears loading on success or failure, then gives each ad
 * listeners tied to this loader and that slot, and renders it.
 */
package app.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.List;

import app.core.common.Logger;

/**
 * Loads native express feed ads for one ad slot and renders each into the container set before
 * loadAd is called.
 */
public class FeedAdLoader {
    public final Activity context;
    public final String adSlotId;
    /**
     * Read only when a load starts; setting it later does not move ads already requested, because
     * their FeedSlot keeps the container from that moment.
     */
    public ViewGroup container;
    public GMUnifiedNativeAd nativeAdLoader;
    /**
     * True from the request until onAdLoaded or onAdLoadedFail runs; while it is true, loadAd only
     * logs and returns.
     */
    public boolean loading = false;

    /**
     * The container an ad was requested for, fixed when the load starts.
     */
    public static class FeedSlot {
        public final ViewGroup container;

        public FeedSlot(ViewGroup container) {
            this.container = container;
        }
    }

    public FeedAdLoader(Activity activity, String feedAdId) {
        this.context = activity;
        this.adSlotId = feedAdId;
    }

    /**
     * 加载信息流模板广告
     *
     * @param adCount     number of ads to request
     * @param adStyleType ad style passed to the slot (1: express)
     */
    public void loadAd(int adCount, int adStyleType) {
        if (!GMMediationAdSdk.configLoadSuccess()) {
            Logger.debug("load feed ad 当前config配置不存在，正在请求config配置....");
            // Once the config arrives, the callback repeats the call with the same count and
            // style; loading is not set on this path.
            GMMediationAdSdk.registerConfigCallback(() -> loadAd(adCount, adStyleType));
            return;
        }
        if (loading) {
            Logger.debug("Feed 正在加载");
            return;
        }
        Logger.debug("load feed ad 当前config配置存在，直接加载广告");
        loading = true;
        FeedSlot feedSlot = new FeedSlot(container);
        // A new loader is made for each request, so nativeAdLoader holds only the most recent one.
        nativeAdLoader = new GMUnifiedNativeAd(context, adSlotId);
        GMAdSlotNative adSlotNative = new GMAdSlotNative.Builder()
                .setAdStyleType(adStyleType)
                .setAdCount(adCount)
                .build();
        nativeAdLoader.loadAd(adSlotNative, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
                // Cleared before the ads are handled, so the next loadAd is accepted even if
                // rendering one of them throws.
                loading = false;
                Logger.log("AdFeedManager load feed ad success, count=" + ads.size());
                for (GMNativeAd ad : ads) {
                    ad.setNativeAdListener(new FeedExpressAdListener(FeedAdLoader.this, feedSlot, ad));
                    ad.setVideoListener(new FeedVideoListener(FeedAdLoader.this));
                    ad.setDislikeCallback(context, new FeedDislikeCallback(FeedAdLoader.this));
                    // All three listeners are set before render() is called on the ad.
                    ad.render();
                }
            }

            @Override
            public void onAdLoadedFail(AdError adError) {
                loading = false;
                Logger.log("AdFeedManager load feed ad error : " + adError.code + ", " + adError.message);
            }
        });
    }
}
