/*
 * Loads one mediated banner ad at a time and puts its view into a container the caller supplies,
 * reloading after a failure and after each impression. loadBanner waits for the mediation config
 * through configCallback, then builds and loads a new GMBannerAd. loadCallback and adListener
 * update the shared bannerLoaded and loading flags. showBanner sets shown, so a later successful
 * load calls showBanner itself. Every reload goes through loadBanner, and a failed load is retried
 * after five seconds on the main-thread handler.
 */
package app.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

import app.core.common.Logger;

public class BannerAdManager {
    public final String adSlotId;
    /**
     * Set when a load starts and cleared by either load callback; while it is true, loadBanner
     * starts no second request.
     */
    public boolean loading = false;
    /**
     * Must be assigned before showBanner runs with a loaded banner, because showBanner clears it
     * without a null check.
     */
    public ViewGroup container;
    public GMBannerAd bannerAd;
    /**
     * True from onAdLoaded until the next impression, show failure or load failure; while it is
     * true, loadBanner does nothing.
     */
    public boolean bannerLoaded;
    public Activity activity;

    public BannerAdManager(Activity activity, String adplacement) {
        this.activity = activity;
        //banner广告位id
        adSlotId = adplacement;
    }

    /**
     * 开始加载banner广告
     */
    public void loadBanner() {
        boolean isConfigLoaded = GMMediationAdSdk.configLoadSuccess();
//关于GroMore配置拉取------------------------------开始--------------------------------------------
        if (isConfigLoaded) {
            // A banner that is loaded but not yet shown is kept, so repeated calls do not replace
            // it.
            if (bannerLoaded) {
                Logger.debug("load Success");
            } else {
                if (!loading) {
                    Logger.debug("load Banner ad 当前config配置存在，直接加载广告");
                    loading = true;
                    // Only one GMBannerAd is kept: the previous one is destroyed before the field
                    // is overwritten.
                    if (bannerAd != null) {
                        bannerAd.destroy();
                    }
                    //创建广告
                    bannerAd = new GMBannerAd(activity, adSlotId);
                    //设置广告监听器
                    bannerAd.setAdBannerListener(adListener);

                    //构建广告投放参数
                    GMAdSlotBanner adSlotBanner = new GMAdSlotBanner.Builder().setBannerSize(6).setImageAdSize(300, 75).setAllowShowCloseBtn(true)
                            .setBidNotify(true)
                            .build();
                    //开始加载banner广告
                    bannerAd.loadAd(adSlotBanner, loadCallback);
                } else {
                    Logger.debug("Banner 正在加载");
                }
            }
        } else {
            Logger.debug("load Banner ad 当前config配置不存在，正在请求config配置....");
            // The registered callback calls loadBanner again once the config arrives, and that
            // call then takes the branch above.
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
//关于GroMore配置拉取--------------------------------结束------------------------------------------
    }

    /**
     * 展示banner广告
     */
    public void showBanner() {
        // Recorded before any check, so if no banner is ready yet, onAdLoaded calls showBanner
        // when the reload finishes.
        shown = true;
        if (bannerLoaded) {
            // Clearing first keeps at most one banner view in the container by removing the one
            // shown before.
            container.removeAllViews();
            //再次检测广告是否准备好
            if (bannerAd == null) {
                return;
            }
            // A loaded ad can stop being ready; clearing bannerLoaded lets loadBanner create a
            // replacement instead of returning early.
            if (!bannerAd.isReady()) {
                Logger.debug("广告已经无效，重新加载展示");
                bannerLoaded = false;
                //此处需要获取一个新的bannerView
                loadBanner();
                return;
            }
            //获取BannerView，并展示
            View bannerView = bannerAd.getBannerView();
            if (bannerView != null) {
                //把bannerView 加到自己的容器中。
                container.addView(bannerView);
            } else {
                Logger.debug("重新加载展示");
                loadBanner();
            }
        } else {
            Logger.debug("请先加载广告");
            // Example: after onAdShow clears bannerLoaded, a second showBanner lands here;
            // loadBanner creates a new ad, and onAdLoaded sees shown as true and calls showBanner
            // to swap it in.
            loadBanner();
        }
    }

    /**
     * 配置拉取完成消息回调
     */
    public GMSettingConfigCallback configCallback = this::reloadBanner;

    public GMBannerAdLoadCallback loadCallback = new GMBannerAdLoadCallback() {
        /**
         * 广告加载失败回调
         * @param adError 广告加载失败的错误信息
         */
        @Override
        public void onAdFailedToLoad(AdError adError) {
            // Both flags are cleared first so that the delayed loadBanner call gets past its
            // bannerLoaded and loading checks.
            setBannerLoaded(BannerAdManager.this, false);
            setBannerLoading(BannerAdManager.this, false);
            Logger.debug("load banner ad error : " + adError.code + ", " + adError.message);
            //移除banner容器view
            if (container != null) {
                // Removes any banner shown earlier, so a failed reload leaves the container empty.
                container.removeAllViews();
            }
            // 5秒后重新加载
            handler.postDelayed(this::retryLoad, 5 * 1000);
        }

        // Runs on the main looper 5 * 1000 = 5000 ms after a failure, and keeps repeating for as
        // long as loads fail.
        private void retryLoad() {
            loadBanner();
        }

        /**
         * 广告加载成功回调
         */
        @Override
        public void onAdLoaded() {
            Logger.debug("banner load success ");
            setBannerLoaded(BannerAdManager.this, true);
            setBannerLoading(BannerAdManager.this, false);
            // Shows the banner automatically only if showBanner was called before; a preload with
            // no show request just stays loaded.
            if (shown) {
                showBanner();
            }
        }

    };

    /**
     * banner广告显示和交互回调监听器
     */
    public GMBannerAdListener adListener = new GMBannerAdListener() {
        /**
         * 广告曝光回调
         */
        @Override
        public void onAdShow() {
            Logger.debug("onAdShow");
            // An impression uses up the banner, so the next loadBanner or showBanner fetches a new
            // ad instead of reusing this one.
            setBannerLoaded(BannerAdManager.this, false);
        }

        /**
         * 广告点击回调
         */
        @Override
        public void onAdClicked() {
            Logger.debug("onAdClicked");
        }

        /**
         * 点击关闭广告回调
         */
        @Override
        public void onAdClosed() {
            Logger.debug("onAdClosed");
        }

        /**
         * 广告展示失败
         *
         * @param error 失败信息
         */
        @Override
        public void onAdShowFail(AdError error) {
            Logger.debug("onAdShowFail");
            setBannerLoaded(BannerAdManager.this, false);
            // bannerLoaded is cleared before loadBanner; otherwise loadBanner would stop at its
            // already-loaded branch.
            loadBanner();
        }

        /**
         * 广告打开回调
         */
        @Override
        public void onAdOpened() {
            Logger.debug("onAdOpened");
        }

        /**
         * 离开应用回调
         */
        @Override
        public void onAdLeftApplication() {
            Logger.debug("onAdLeftApplication");
        }
    };

    // 当前是否尝试展示过广告
    public boolean shown = false;

    /**
     * Static setters used by the listeners; each stores the value on the given manager and returns
     * it.
     */
    public static boolean setBannerLoaded(BannerAdManager manager, boolean value) {
        manager.bannerLoaded = value;
        return value;
    }

    public static boolean setBannerLoading(BannerAdManager manager, boolean value) {
        manager.loading = value;
        return value;
    }

    /**
     * Bound to the main looper, so the delayed retries run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    private void reloadBanner() {
        loadBanner();
    }
}
