/*
 * Loads and shows one rewarded video for an ad id and passes the outcome to per-type callbacks as
 * a JSON snapshot. loadAd waits for the mediation config, then builds a GMRewardAd tagged with a
 * fresh order id and user fields. RewardLoadCallback sets adLoaded and loading. isReady shows the
 * ad if it is loaded and otherwise starts a load. adListener adds to extraData during playback
 * and, on show failure or close, calls the callback registered for the current callType; reward
 * verification and show failure start the next load right away.
 */
package app.ad;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.brick.api.AdWatchTimeHandler;
import app.brick.api.BrickGameApi;
import app.brick.api.EncryptedRequestTask;
import app.core.common.AppConfig;
import app.core.common.CommonParams;
import app.core.common.Logger;
import app.util.GameHelper;

public class RewardAdManager implements AdLoader {
    /**
     * Read from the screen orientation at construction and turned into slot orientation 1 or 2 in
     * loadAd.
     */
    public boolean portrait = true;
    /**
     * Reset by each show in isReady and set by onRewardVerify; onRewardedAdClosed uses it to
     * decide which snapshot to report.
     */
    public boolean rewardVerify = false;
    public Activity activity;
    public Handler handler;
    public String adId;
    /**
     * Selects which entry of callbacks receives results; loadAd(String) sets it.
     */
    public String callType = "-1";
    public boolean adLoaded;
    // 广告加载
    public GMRewardAd rewardAd;

    /**
     * Per-load data: each loadAd replaces it with an object holding only the order id, and show
     * and listener events add to it.
     */
    public JSONObject extraData;
    /**
     * A copy of extraData taken at an event; it stays valid after loadAd replaces extraData, so
     * the close callback can still report the verified show.
     */
    public JSONObject callbackData;

    /**
     * Keyed by callType; putting the same type again replaces the earlier callback.
     */
    public HashMap<String, RewardCallback> callbacks = new HashMap<>();

    public RewardAdManager(Activity activity, String adId) {
        this.handler = new Handler(Looper.getMainLooper());
        this.adId = adId;
        this.activity = activity;
        // Any orientation other than landscape or portrait leaves portrait at its default of true.
        int ori = activity.getResources().getConfiguration().orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            portrait = false;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            portrait = true;
        }
    }

    public void loadAd() {
        // 1 竖屏，2 横屏
        int orientation = portrait ? 1 : 2;
        boolean isConfigLoaded = GMMediationAdSdk.configLoadSuccess();
        if (isConfigLoaded) {
            Logger.debug("ADManager当前config配置存在，直接加载广告");
            // Blocks overlapping loads; RewardLoadCallback clears loading on success or failure.
            if (!loading) {
                loading = true;
                // Each load starts with no recorded video error.
                videoError = false;
                Logger.debug("ADManager-- adId:" + adId);
                rewardAd = new GMRewardAd(activity, adId);
                extraData = new JSONObject();
                String uuid = UUID.randomUUID().toString();
                // Order id: a random 36-character UUID followed by the millisecond clock
                // (typically 13 digits). It identifies this load in the custom data and in the
                // watch-time report.
                String dindan = uuid + System.currentTimeMillis();
                GMAdSlotRewardVideo.Builder builder = new GMAdSlotRewardVideo.Builder().setMuted(true).setVolume(0.0f).setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build()).setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                        //用户id
                        .setUserID(AppConfig.getInstance(activity).getString("user_id"))
                        .setUseSurfaceView(true)
                        .setOrientation(orientation);
                JSONObject jsonObject = new JSONObject();
                HashMap<String, String> customData = new HashMap<>();
                jsonObject.put("openid", AppConfig.getInstance(activity).getString("openId"));
                jsonObject.put("user_id", AppConfig.getInstance(activity).getString("user_id"));

                jsonObject.put("dindan", dindan);
                jsonObject.put("adid", adId);
                jsonObject.put("sdkVersion", "9");
                // The result of getInstance is unused; the next line reads the static
                // sharedPreferences field and gets -1 when the key is absent.
                AppConfig.getInstance(activity);
                jsonObject.put("first_channelid", AppConfig.sharedPreferences.getString("first_channelid", "-1"));
                jsonObject.put("game_id", GameHelper.getMetaDataString(activity, "GAME_ID"));
                jsonObject.put("channel_id", GameHelper.getMetaDataString(activity, "CHANNEL_ID"));
                String customDataJson = jsonObject.toJSONString();
                // The same JSON string goes under every network key, so whichever network serves
                // the ad receives identical custom data.
                customData.put("pangle", customDataJson);
                customData.put("gdt", customDataJson);
                customData.put("ks", customDataJson);
                customData.put("baidu", customDataJson);
                customData.put("sigmob", customDataJson);
                extraData.put("dindan", dindan);
                Logger.debug("ADManager-- set customData:" + customDataJson);
                builder.setCustomData(customData);
                GMAdSlotRewardVideo adSlotRewardVideo = builder.build();
                // A new RewardLoadCallback is made for each load; it reports back through the
                // static setters below.
                rewardAd.loadAd(adSlotRewardVideo, new RewardLoadCallback(this));
            } else {
                Logger.debug("正在加载");
            }
        } else {
            Logger.debug("ADManager当前config配置不存在，正在请求config配置....");
            // The config callback calls loadAd again once the config arrives.
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    @Override
    public void loadAd(String callType) {
        // Only records the type; it starts no load.
        this.callType = callType;
    }

    @Override
    public void loadAdWithCallback(String callType, RewardCallback callback) {
        // Only registers the callback; it starts no load and does not change callType.
        this.callbacks.put(callType, callback);
    }

    /**
     * config 回调中进行广告加载
     */
    public GMSettingConfigCallback configCallback = this::reloadOnConfig;

    private void reloadOnConfig() {
        Logger.debug("ADManager在config 回调中加载广告");
        loadAd();
    }

    /**
     * Static setters used by RewardLoadCallback and the listener; each stores the value and
     * returns it.
     */
    public static boolean setRewardVerify(RewardAdManager manager, boolean value) {
        manager.rewardVerify = value;
        return value;
    }

    public static boolean setLoading(RewardAdManager manager, boolean value) {
        manager.loading = value;
        return value;
    }

    public static boolean setLoadSuccess(RewardAdManager manager, boolean value) {
        manager.adLoaded = value;
        return value;
    }

    public static boolean setVideoError(RewardAdManager manager, boolean value) {
        manager.videoError = value;
        return value;
    }

    /**
     * 广告已加载时展示激励广告，否则重新加载
     */
    @Override
    public boolean isReady() {
        // adLoaded is not cleared when a new load starts, so the current ad's own isReady is
        // checked as well.
        if (adLoaded && rewardAd != null && rewardAd.isReady()) {
            // Cleared before showing so that this show's result is not taken from the previous
            // show.
            rewardVerify = false;
//1.调用setRewardAdListener回调激励结果
            rewardAd.setRewardAdListener(adListener);
//2.展示激励广告
            rewardAd.showRewardAd(activity);
            GMAdEcpmInfo showEcpm = rewardAd.getShowEcpm();
            if (showEcpm != null) {
                // preEcpm is stored in extraData and therefore appears in later callback
                // snapshots.
                extraData.put("preEcpm", showEcpm.getPreEcpm());
                Logger.debug("showSuccess:" + showEcpm.toString());
            }
            return true;
        }
        Logger.debug("showFailed loadSuccess=" + adLoaded + ",mttRewardAd=" + rewardAd +
                ", mttRewardAd.isReady():" + (rewardAd != null && rewardAd.isReady()));
        // Not ready: starts a load (skipped if one is already running) and returns false; the
        // caller must call again later to show.
        loadAd();
        return false;
    }

    public boolean loading = false;

    public GMRewardedAdListener adListener = new GMRewardedAdListener() {
        /**
         * 激励视频播放出错
         */
        @Override
        public void onVideoError() {
            Logger.info("onVideoError");
            setVideoError(RewardAdManager.this, true);
        }

        /**
         * 视频播放完成。
         */
        @Override
        public void onVideoComplete() {
            Logger.info("onVideoComplete");
        }

        /**
         * 激励视频广告已经播放
         */
        @Override
        public void onRewardedAdShow() {
            Logger.info("onRewardedAdShow" + " 提交看广告时间");
            // The order id from the loadAd that created this ad is sent with the watch-time report
            // on the shared thread pool.
            String dindan = extraData.getString("dindan");
            Logger.debug("上报看广告时间");
            JSONObject params = CommonParams.build(activity);
            params.put("openid", AppConfig.getInstance(activity).getString("openId"));
            params.put("dindan", dindan);
            params.put("adId", adId);
            EncryptedRequestTask requestTask = new EncryptedRequestTask("https://api.game-service.example/brickgame/callbackadvtime", params.toJSONString(), new AdWatchTimeHandler());
            BrickGameApi.threadPool.execute(requestTask);
        }

        @Override
        public void onRewardedAdShowFail(AdError error) {
            // A null error is reported as code 0 with an empty message.
            int errCode = 0;
            String errMsg = "";
            if (error != null) {
                errCode = error.thirdSdkErrorCode;
                errMsg = error.thirdSdkErrorMessage;
            }
            Logger.info("激励onRewardedAdShowFail" + ", errCode: " + errCode + ", errMsg: " + errMsg);
            // Looked up with the current callType; if no callback is registered for it, the
            // snapshot is built but nothing is called.
            RewardCallback callback = callbacks.get(callType);

            extraData.put("rewardVerify", rewardVerify);
            extraData.put("adid", adId);
            extraData.put("onVideoError", videoError);
            callbackData = new JSONObject();
            // Copies extraData into a new callbackData, so later loads cannot change what the
            // callback receives.
            for (Map.Entry<String, ?> stringEntry : extraData.entrySet()) {
                callbackData.put(stringEntry.getKey(), stringEntry.getValue());
            }
            if (null != callback) {
                callbackData.put("callMethod", "onRewardedAdShowFail");
                callback.call(callbackData);
            }
            // A show failure starts the next load immediately.
            loadAd();
        }

        @Override
        public void onRewardClick() {
            Logger.info("onRewardClick");
        }

        /**
         * 激励奖励验证回调
         */
        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            Logger.debug(rewardItem.getRewardName() + "," + rewardItem.getAmount() + "," + rewardItem.rewardVerify());
            setRewardVerify(RewardAdManager.this, true);
            extraData.put("onRewardVerify", true);
            extraData.put("rewardVerify", rewardVerify);
            extraData.put("type", callType);
            extraData.put("adid", adId);
            extraData.put("onVideoError", videoError);
            // The snapshot has to be taken here, before the loadAd below replaces extraData with a
            // new object for the next ad.
            callbackData = new JSONObject();
            for (Map.Entry<String, ?> stringEntry : extraData.entrySet()) {
                callbackData.put(stringEntry.getKey(), stringEntry.getValue());
            }
            //触发下次加载激励
            loadAd();
        }

        /**
         * 激励被关闭
         */
        @Override
        public void onRewardedAdClosed() {
            Logger.info("onRewardedAdClosed");
            RewardCallback callback = callbacks.get(callType);
            if (null != callback) {
                // A video closed without its reward reports this show, not an earlier one's data.
                if (!rewardVerify) {
                    extraData.put("rewardVerify", rewardVerify);
                    extraData.put("adid", adId);
                    extraData.put("onVideoError", videoError);
                    callbackData = new JSONObject();
                    for (Map.Entry<String, ?> stringEntry : extraData.entrySet()) {
                        callbackData.put(stringEntry.getKey(), stringEntry.getValue());
                    }
                }
                // When the reward was verified, callbackData is still the snapshot taken in
                // onRewardVerify; callMethod is added to it before the call.
                callbackData.put("callMethod", "onRewardedAdClosed");
                callback.call(callbackData);
            }
        }

        /**
         * 跳过了视频
         */
        @Override
        public void onSkippedVideo() {
            Logger.info("onSkippedVideo");
        }
    };

    @Override
    public String toString() {
        return "ADManager{" +
                "adId='" + adId + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object object) {
        // Equality depends only on adId, which is read from the argument after casting it to
        // RewardAdManager.
        return adId.equals(((RewardAdManager)object).adId);
    }

    /**
     * Set by onVideoError and cleared at the start of each load; snapshots report it as
     * onVideoError.
     */
    public boolean videoError = false;
}
