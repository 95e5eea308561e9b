/*
 * Exposes a static entry point through which a host game sets up the SDK, logs the player in,
 * preloads and shows rewarded, interstitial and banner ads, and opens the reward screens. State
 * lives in static fields: setMainActivity stores the context first, init sends the activation
 * request, login picks a flow from server config, and loadRewardAd fills the ad caches that
 * getAdManager and the showRewardAd variants later read. Many entry points run the same guard
 * chain (context set, server ad switch on, activation done, logged in, user data present) before
 * acting. The shared isShow flag makes screen launchers return while another SDK screen or ad is
 * marked open.
 */
package com.beldafen.sdk;

import app.ad.AdLoader;
import app.ad.BannerAdManager;
import app.ad.FeedAdLoader;
import app.ad.InterstitialManager;
import app.ad.RewardAdManager;
import app.ad.RewardCallback;
import app.brick.api.BrickGameApi;
import app.brick.api.EncryptedRequestTask;
import app.brick.api.InitResponseHandler;
import app.callback.InitResultListener;
import app.callback.LoginCallback;
import app.data.AppDataStore;
import app.util.GameHelper;
import app.reward.RewardResultCallback;
import app.core.common.AppConfig;
import app.core.common.CommonParams;
import app.core.common.LoginManager;
import app.core.common.Logger;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.beldafen.R;
import com.beldafen.activity.EveryDayGetMoneyActivity;
import com.beldafen.activity.EveryDayLotteryActivity;
import com.beldafen.activity.EveryDayTaskActivity;
import com.beldafen.activity.InviteFriendActivity;
import com.beldafen.activity.LoginActivity;
import com.beldafen.activity.LuckyRedPacketActivity;
import com.beldafen.activity.RedPacketDepositActivity;
import com.beldafen.activity.WithdrawRedPacketActivity;
import com.beldafen.util.TTToast;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BeldaFenSDK {
    /**
     * Set only by setMainActivity, and entry points that find it null refuse to run. It may not be
     * an Activity, so intents started from it add FLAG_ACTIVITY_NEW_TASK, which Android requires
     * when starting an activity from a non-Activity context.
     */
    private static Context mContext;
    /**
     * The activity last passed to either loadRewardAd overload; both showRewardAd variants fail
     * with code 12 when called from a different activity.
     */
    private static Activity mActivity;
    /**
     * Built by the deprecated loadRewardAd(Activity, String) and read by the deprecated
     * showRewardAd(Activity, RewardAdCallback); it is never put into adManagerMap or
     * adManagerList, so getAdManager never returns it.
     */
    private static RewardAdManager adManager;

    /**
     * Keyed by ad id, so preLoadAd creates at most one manager per id; the prop variant of
     * showRewardAd looks its ad id up here. init clears it.
     */
    private static HashMap<String, RewardAdManager> adManagerMap = new HashMap<>();
    public static HashMap<String, AdLoader> adManagerMapTemp = new HashMap<>();
    /**
     * Prop ad ids, indexed by the gamePropIndex passed to showRewardAd; loadRewardAd preloads each
     * entry. The field is public, so entries come from outside this class, and init clears them.
     */
    public static List<String> gamePropList = new ArrayList<>();
    /**
     * Holds the same managers as adManagerMap; getAdManager shuffles it in place on every call, so
     * its order changes between calls.
     */
    private static List<RewardAdManager> adManagerList = new ArrayList<>();
    /**
     * Set true by screen launchers and ad shows; the ad callbacks set it back to false after a
     * result, and error paths reset it at once.
     */
    public static boolean isShow = false; //防止打开重复页面
    /**
     * Read by startTimer when it is called.
     */
    private static boolean autoShowLevelRedPack = true; //是否定时自动弹出关卡红包
    /**
     * The banner inflated by showBanner and, below, the content frame it was added to;
     * dismissBanner detaches the view but keeps both references.
     */
    private static View bannerView = null;
    private static FrameLayout rootView = null;

    public static FeedAdLoader adFeedManager;

    /**
     * Replaced with a new instance and loaded each time loadRewardAd finds an interstitial id in
     * config.
     */
    public static InterstitialManager interstitialIdAdManager;

    /**
     * Like the interstitial manager, rebuilt and loaded on every loadRewardAd call that finds a
     * banner id.
     */
    public static BannerAdManager bannerAdManager;
    /**
     * Must come before init and every other entry point. It also hands the game's main activity
     * class to the LoginManager singleton.
     */
    public static void setMainActivity(Context context, Class mainActivityClass) {
        mContext = context;
        LoginManager.getInstance(mContext).mainActivityClass = mainActivityClass;
    }

    /**
     * Clears the shared flag and ad caches before validating anything, so even a rejected call
     * leaves them empty. Check order matters: with no context nothing is reported, a null
     * loginCallback is also silent, and only a null application reaches loginCallback, with code
     * 100002.
     */
    public static void init(Application application, LoginCallback loginCallback) {
        isShow = false;
        adManagerMap.clear();
        adManagerList.clear();
        gamePropList.clear();
        if (mContext == null) {
            Log.e("BeldaFenSDK", "没有调用setMainActivity接口");
            return;
        }
        if (loginCallback == null) {
            Logger.debug("回调为空");
            return;
        }
        if (application == null) {
            Logger.debug("初始化context为空");
            loginCallback.onFailed(100002);
            return;
        }
        // Registers the application with the device identifier library before the request
        // parameters are built.
        DeviceIdentifier.register(application);

        InitResponseHandler initResponseHandler = new InitResponseHandler(mContext, loginCallback);
        // The request runs on the BrickGameApi thread pool, so init returns before activation
        // finishes; the outcome goes to the handler built with loginCallback.
        JSONObject params = CommonParams.build(mContext);
        EncryptedRequestTask requestTask = new EncryptedRequestTask("https://api.sdkhost.example/brickgame/activation", params.toJSONString(), initResponseHandler);
        BrickGameApi.threadPool.execute(requestTask);
    }

    /**
     * Without a context the listener is never called. Activation must have succeeded (otherwise
     * onFailed(100001)), and a player who is already logged in gets onSuccess at once without a
     * new login.
     */
    public static void login(InitResultListener initResultListener) {
        if (mContext == null) {
            Log.e("BeldaFenSDK", "没有调用setMainActivity接口");
            return;
        }
        if (!GameHelper.isLoggedIn(mContext)) {
            Logger.debug("激活异常 不允许登录");
            initResultListener.onFailed(100001);
            return;
        }
        if (GameHelper.isWechatLoggedIn(mContext)) {
            Logger.info("已经登录，不需要重新登录");
            initResultListener.onSuccess();
            return;
        }
        Logger.info("激活成功,开始登录");
        // The server-supplied login_type picks the flow: "0" logs in directly through
        // BrickGameApi, "1" opens LoginActivity, and any other value fails with 100101.
        switch (AppConfig.getInstance(mContext).getString("login_type")){
            case "0": //直接登录
                Logger.debug("直接登录");
                BrickGameApi.login(mContext, initResultListener);
                break;
            case "1": //微信登录
                Logger.info("微信登录");
                // The listener is kept on the LoginManager singleton because an intent cannot
                // carry a listener object to LoginActivity.
                LoginManager.getInstance(mContext.getApplicationContext()).initResultListener = initResultListener;
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                break;
            default:
                Logger.debug("未知登录方式");
                initResultListener.onFailed(100101);
        }

    }

    /**
     * Plays a rewarded video from whichever preloaded ad is ready, after the full guard chain.
     */
    public static void cashVideo(Activity activity) {
        if (mContext == null) {
            Log.e("BeldaFenSDK", "没有调用setMainActivity接口");
            return;
        }
        if (!hasAd()) {
            Logger.debug("服务器控制 不允许调用");
            return;
        }
        if (!GameHelper.isLoggedIn(mContext)) {
            Logger.debug("初始化失败，不允许看视频");
            return;
        }
        if (!GameHelper.isWechatLoggedIn(mContext)) {
            Logger.debug("还没有登录，不允许看视频");
            return;
        }
        // Without user data a fetch is started with a null callback and the call returns, so it
        // must be repeated after the data arrives.
        if (!GameHelper.hasUserData()) {
            Logger.debug("还没有用户数据，正在获取用户数据");
            BrickGameApi.fetchUserData(mContext, null);
            return;
        }
        // Marks an ad as showing before a loader is picked; the activity is recorded in
        // GameHelper.currentActivity only if none is stored yet.
        isShow = true;
        if (GameHelper.currentActivity == null) {
            GameHelper.currentActivity = activity;
        }
        String dailyDrawAdId = AppConfig.getInstance(activity).getString("daily_draw_ad_id");
        Logger.debug("adid:" + dailyDrawAdId);
        // getAdManager returns any ready manager from the shuffled list, so the ad shown may
        // belong to another configured slot.
        AdLoader adLoader = getAdManager(dailyDrawAdId);
        if (adLoader != null) {
            // The callback is attached under call type "8", the same type then passed to loadAd; a
            // RewardResultCallback bound to this activity handles the result.
            adLoader.loadAdWithCallback("8", new RewardResultCallback(activity));
            adLoader.loadAd("8");
            adLoader.isReady();
        } else {
            Logger.debug("DialogManager 所有广告位都没有加载到广告");
            TTToast.show(activity, "暂无广告,请稍候");
            isShow = false;
        }
    }

    /**
     * Preloads every ad the server config names: four rewarded slots (cash, draw, level, cash-out)
     * through preLoadAd, a new interstitial and banner manager, then each prop id. Empty or
     * missing ids are skipped. Any Throwable is caught and printed, so a failure midway leaves the
     * later slots unloaded and the caller is not told. Calling it again reuses rewarded managers
     * already in adManagerMap.
     */
    public static void loadRewardAd(Activity activity) {
       try {
           if (mContext == null) {
               Log.e("BeldaFenSDK", "没有调用setMainActivity接口");
               return;
           }
           if (!hasAd()) {
               Logger.debug("服务器控制 不允许调用");
               return;
           }
           // Remembered so the showRewardAd variants can tell whether they run in the activity
           // that preloaded.
           if (mActivity != activity) {
               mActivity = activity;
           }
           String dailyCashAdId = AppConfig.getInstance(activity).getString("daily_cash_ad_id");
           if (!TextUtils.isEmpty(dailyCashAdId)) {
               preLoadAd(activity, dailyCashAdId);
           }
           String dailyDrawAdId = AppConfig.getInstance(activity).getString("daily_draw_ad_id");
           if (!TextUtils.isEmpty(dailyDrawAdId)) {
               preLoadAd(activity, dailyDrawAdId);
           }
           String levelAdId = AppConfig.getInstance(activity).getString("level_ad_id");
           if (!TextUtils.isEmpty(levelAdId)) {
               preLoadAd(activity, levelAdId);
           }
           String cashOutAdId = AppConfig.getInstance(activity).getString("cash_out_ad_id");
           if (!TextUtils.isEmpty(cashOutAdId)) {
               preLoadAd(activity, cashOutAdId);
           }
           String interstitialAdId = AppConfig.getInstance(activity).getString("interstitial_ad_id");
           if (!TextUtils.isEmpty(interstitialAdId)){
               interstitialIdAdManager = new InterstitialManager(activity, interstitialAdId);
               interstitialIdAdManager.loadAd();
           }
           String bannerAdId = AppConfig.getInstance(activity).getString("banner_ad_id");
           if (!TextUtils.isEmpty(bannerAdId)){
               bannerAdManager = new BannerAdManager(activity, bannerAdId);
               bannerAdManager.loadBanner();
           }
           // Props are preloaded after the named slots; a prop id equal to one of those slots
           // reuses that slot's manager.
           if (gamePropList.size() > 0) {
               for (int i = 0; i < gamePropList.size(); i++) {
                   preLoadAd(activity, gamePropList.get(i));
               }
           }
       }catch (Throwable throwable){
           throwable.printStackTrace();
       }

    }

    /**
     * A manager is bound to the activity passed in on its first load; later calls for the same id
     * from another activity keep that original manager.
     */
    private static void preLoadAd(Activity activity, String adId) {
        // Each ad id gets at most one RewardAdManager. If the same id appears under several config
        // keys or in gamePropList, it is loaded only once and added to adManagerList once.
        RewardAdManager adManager = adManagerMap.get(adId);
        Logger.debug("AdId:" + adId);
        if (adManager == null) {
            Logger.debug("没有预加载该广告位，预加载");
            adManager = new RewardAdManager(activity, adId);
            adManager.loadAd();
            adManagerMap.put(adId, adManager);
            adManagerList.add(adManager);
        } else {

            Logger.debug("已预加载该广告位，不用加载");
        }
    }

    /**
     * Returns the first manager, in shuffled order, whose ad is loaded and reports ready, and
     * reports fill for its id. Managers passed over get loadAd() so they may be ready next time.
     * If none is ready, fill is reported with an empty id and null is returned. Example: shuffled
     * order A, B, C with only B ready: A is reloaded, B is returned, C is not touched.
     */
    public static AdLoader getAdManager(String adId) {
        Collections.shuffle(adManagerList);
        Logger.debug("admanager顺序：" + Arrays.toString(adManagerList.toArray()));
        for (RewardAdManager rewardAdManager : adManagerList) {
            // All three checks are needed: adLoaded alone does not guarantee rewardAd is non-null
            // or still ready.
            boolean isReady = rewardAdManager.adLoaded && rewardAdManager.rewardAd != null && rewardAdManager.rewardAd.isReady();
            if (isReady) {
                Logger.debug("可用AdId:" + rewardAdManager.adId);
                BrickGameApi.reportFillRate(mContext, rewardAdManager.adId);
                return rewardAdManager;
            } else {
                Logger.debug("AdId:" + rewardAdManager.adId + ",该广告位没有加载到广告 加载一次广告");
                rewardAdManager.loadAd();
            }
        }
        BrickGameApi.reportFillRate(mContext, "");
        return null;
    }

    /**
     * Works only with the single manager from the deprecated loadRewardAd(Activity, String). It
     * registers a callback under call type "20" and calls isReady(), leaving isShow set until the
     * callback runs. A different activity fails with 12; with no manager the player sees a toast
     * and the callback is not called.
     */
    @Deprecated
    public static void showRewardAd(Activity activity, RewardAdCallback callback) {
        if (mContext == null) {
            Log.e("BeldaFenSDK", "没有调用setMainActivity接口");
            return;
        }
        if (!hasAd()) {
            Logger.debug("服务器控制 不允许调用");
            return;
        }
        isShow = true;
        if (mActivity == activity) {
            if (adManager != null) {
                RewardCallback rewardCallback = new RewardCallback() {
                    @Override
                    public void call(JSONObject data) {
                        // Reports the result with the pre-ECPM value when the reward was verified
                        // and with ECPM "0" otherwise, then maps the call method: 10 for closed
                        // early, 11 for failed to show. Any other call method without a verified
                        // reward is reported but calls neither onSuccess nor onFailed. A null
                        // callback skips reporting, but isShow is still cleared.
                        boolean rewardVerify = false;
                        String type = data.getString("type");
                        String call = data.getString("callMethod");
                        if (data.containsKey("onRewardVerify")) {
                            rewardVerify = data.getBooleanValue("rewardVerify");
                        }
                        if (callback != null) {
                            JSONObject params = CommonParams.build(activity);
                            params.put("type", type);
                            params.put("ECPM", data.getString("preEcpm"));
                            params.put("dindan", data.getString("dindan"));
                            params.put("adid", data.getString("adid"));
                            if (rewardVerify) {
                                Logger.debug("观看完激励视频 得奖励");
                                BrickGameApi.reportAdResult(activity, null, params);
                                callback.onSuccess();
                            } else {
                                // Unrewarded views are still reported, with the ECPM value
                                // replaced by "0".
                                params.remove("ECPM");
                                params.put("ECPM", "0");
                                BrickGameApi.reportAdResult(activity, null, params);
                                if ("onRewardedAdClosed".equals(call)) {
                                    Logger.debug("提前关闭广告 不得奖励");
                                    callback.onFailed(10);
                                }
                                if ("onRewardedAdShowFail".equals(call)) {
                                    Logger.debug("广告未展示 不得奖励");
                                    callback.onFailed(11);
                                }
                            }
                        }
                        isShow = false;
                    }
                };
                adManager.callbacks.put("20", rewardCallback);
                adManager.isReady();
                return;
            } else {
                TTToast.show(mContext, "暂无广告");
            }
        } else {
            callback.onFailed(12);
        }
        isShow = false;
    }

    /**
     * Shows the prop ad gamePropList[gamePropIndex] through the manager preloaded for it. Errors
     * are gathered in errorCode and reported once at the end: 12 for a different activity than the
     * one that preloaded, 13 when the id has no manager, 14 when the loader is not ready. isShow
     * is cleared on each early exit or error; on success it stays set until the reward callback
     * clears it. Without a context or with ads switched off, the callback is not called.
     */
    public static void showRewardAd(Activity activity, int gamePropIndex, RewardAdCallback callback) {
        isShow = true;
        if (mContext == null) {
            Log.e("BeldaFenSDK", "没有调用setMainActivity接口");
            isShow = false;
            return;
        }
        if (!hasAd()) {
            Logger.debug("服务器控制 不允许调用");
            isShow = false;
            return;
        }
        int errorCode = 0;
        if (mActivity != activity) {
            errorCode = 12;
        } else {
                // gamePropIndex must lie within gamePropList; otherwise get throws
                // IndexOutOfBoundsException.
                String adId = gamePropList.get(gamePropIndex);
                Logger.debug("道具广告位id：" + adId);
                AdLoader adLoader = adManagerMap.get(adId);
                if (adLoader != null) {
                    // Registered under call type "20", the same type then passed to loadAd.
                    adLoader.loadAdWithCallback("20",new RewardCallback() {
                        @Override
                        public void call(JSONObject data) {
                            boolean rewardVerify = false;
                            String type = data.getString("type");
                            String call = data.getString("callMethod");
                            if (data.containsKey("onRewardVerify")) {
                                rewardVerify = data.getBooleanValue("rewardVerify");
                            }
                            if (callback != null) {
                                JSONObject params = CommonParams.build(activity);
                                params.put("type", type);
                                params.put("ECPM", data.getString("preEcpm"));
                                params.put("dindan", data.getString("dindan"));
                                params.put("adid", data.getString("adid"));
                                if (rewardVerify) {
                                    Logger.debug("观看完激励视频 得奖励");
                                    BrickGameApi.reportAdResult(activity, null, params);
                                    callback.onSuccess();
                                } else {
                                    params.remove("ECPM");
                                    params.put("ECPM", "0");
                                    BrickGameApi.reportAdResult(activity, null, params);
                                    if ("onRewardedAdClosed".equals(call)) {
                                        // A close flagged with onVideoError means playback failed
                                        // (15); otherwise the player closed early (10).
                                        if (data.getBoolean("onVideoError")) {
                                            Logger.debug("视频播放失败");
                                            callback.onFailed(15);
                                        } else {
                                            Logger.debug("提前关闭广告 不得奖励");
                                            callback.onFailed(10);
                                        }
                                    }
                                    if ("onRewardedAdShowFail".equals(call)) {
                                        Logger.debug("广告未展示 不得奖励");
                                        callback.onFailed(11);
                                    }
                                }
                            }
                            isShow = false;
                        }
                    });
                    adLoader.loadAd("20");
                    // When ready, errorCode stays 0 and the final block does nothing; the caller
                    // learns the outcome only through the callback.
                    if (adLoader.isReady()) {
                        Logger.debug("展示成功");
                        isShow = true;
                    } else {
                        errorCode = 14;
                    }
                } else {
                    Logger.debug("后台没有配置该广告位");
                    errorCode = 13;
                }
        }
        if (errorCode != 0) {
            callback.onFailed(errorCode);
            isShow = false;
        }
    }

    /**
     * Reads the server switch showAd. A missing key defaults to "1", so ads stay allowed until a
     * different value is stored, and any value other than "1" turns them off.
     */
    public static boolean hasAd() {
        // 先确保配置实例已创建
        AppConfig.getInstance(mContext);
        return "1".equals(AppConfig.sharedPreferences.getString("showAd", "1"));
    }

    /**
     * 红包提现
     */
    public static void cashOut() {
        if (mContext == null) {
            Log.e("BeldaFenSDK", "没有调用setMainActivity接口");
            return;
        }
        if (!hasAd()) {
            Logger.debug("服务器控制 不允许调用");
            return;
        }
        if (!GameHelper.isLoggedIn(mContext)) {
            Logger.debug("初始化失败，不允许提现");
            return;
        }
        if (!GameHelper.isWechatLoggedIn(mContext)) {
            Logger.debug("还没有登录，不允许提现");
            return;
        }
        if (!GameHelper.hasUserData()) {
            Logger.debug("还没有用户数据，正在获取用户数据");
            BrickGameApi.fetchUserData(mContext, null);
            return;
        }
        // Checked only after every other guard, so a blocked call still starts a user-data fetch
        // when needed. Once set here, the flag stays true until other code sets this public field
        // back to false.
        if (isShow) {
            Logger.debug("当前有其他界面没有退出");
            return;
        }
        isShow = true;
        Intent intent = new Intent(mContext, WithdrawRedPacketActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 每日抽奖
     */
    public static void luckyDraw() {
        if (mContext == null) {
            Log.e("BeldaFenSDK", "没有调用setMainActivity接口");
            return;
        }
        if (!hasAd()) {
            Logger.debug("服务器控制 不允许调用");
            return;
        }
        if (!GameHelper.isLoggedIn(mContext)) {
            Logger.debug("初始化失败，不允许抽奖");
            return;
        }
        if (!GameHelper.isWechatLoggedIn(mContext)) {
            Logger.debug("还没有登录，不允许抽奖");
            return;
        }
        if (!GameHelper.hasUserData()) {
            Logger.debug("还没有用户数据，正在获取用户数据");
            BrickGameApi.fetchUserData(mContext, null);
            return;
        }
        if (isShow) {
            Logger.debug("当前有其他界面没有退出");
            return;
        }
        isShow = true;
        // Same guard chain and isShow rule as cashOut, leading to the daily lottery screen.
        Intent intent = new Intent(mContext, EveryDayLotteryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 每日领钱
     */
    public static void dailyCash() {
        if (mContext == null) {
            Log.e("BeldaFenSDK", "没有调用setMainActivity接口");
            return;
        }
        if (!hasAd()) {
            Logger.debug("服务器控制 不允许调用");
            return;
        }
        if (!GameHelper.isLoggedIn(mContext)) {
            Logger.debug("初始化失败，不允许点击每日领钱");
            return;
        }
        if (!GameHelper.isWechatLoggedIn(mContext)) {
            Logger.debug("还没有登录，不允许点击每日领钱");
            return;
        }
        if (!GameHelper.hasUserData()) {
            Logger.debug("还没有用户数据，正在获取用户数据");
            BrickGameApi.fetchUserData(mContext, null);
            return;
        }
        if (isShow) {
            Logger.debug("当前有界面没有退出");
            return;
        }
        isShow = true;
        // Same guard chain and isShow rule as cashOut, leading to the daily cash screen.
        Intent intent = new Intent(mContext, EveryDayGetMoneyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 每日任务
     */
    public static void dailyTask() {
        if (mContext == null) {
            Log.e("BeldaFenSDK", "没有调用setMainActivity接口");
            return;
        }
        // Activation is checked before the server ad switch here, so when both fail the log names
        // activation.
        if (!GameHelper.isLoggedIn(mContext)) {
            Logger.debug("初始化失败，不允许展示视频广告");
            return;
        }
        if (!hasAd()) {
            Logger.debug("服务器控制 不允许调用");
            return;
        }
        if (!GameHelper.isWechatLoggedIn(mContext)) {
            Logger.debug("还没有登录，不允许展示视频广告");
            return;
        }
        if (!GameHelper.hasUserData()) {
            Logger.debug("还没有用户数据");
            BrickGameApi.fetchUserData(mContext, null);
            return;
        }
        if (isShow) {
            Logger.debug("当前有其他界面没有退出");
            return;
        }
        isShow = true;
        Intent intent = new Intent(mContext, EveryDayTaskActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Leaves bannerView set, but since the removed view is no longer shown, a later showBanner
     * inflates and adds a new one.
     */
    public static void dismissBanner() {
        if (bannerView != null) {
            if (rootView != null) {
                rootView.removeView(bannerView);
            }
        }
    }

    /**
     * 关卡红包
     */
    public static void levelRedPack() {
        // Also run by startTimer on the timer's background thread; while isShow is set those runs
        // return without opening anything.
        if (mContext == null) {
            Log.e("BeldaFenSDK", "没有调用setMainActivity接口");
            return;
        }
        if (!GameHelper.isLoggedIn(mContext)) {
            Logger.debug("初始化失败，不允许展示视频广告");
            return;
        }
        if (!hasAd()) {
            Logger.debug("服务器控制 不允许调用");
            return;
        }
        if (!GameHelper.isWechatLoggedIn(mContext)) {
            Logger.debug("还没有登录，不允许展示视频广告");
            return;
        }
        if (!GameHelper.hasUserData()) {
            Logger.debug("还没有用户数据");
            BrickGameApi.fetchUserData(mContext, null);
            return;
        }
        if (isShow) {
            Logger.debug("当前有界面没有退出");
            return;
        }
        isShow = true;
        Intent intent = new Intent(mContext, LuckyRedPacketActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 红包存钱罐
     */
    public static void piggyBank() {
        if (mContext == null) {
            Log.e("BeldaFenSDK", "没有调用setMainActivity接口");
            return;
        }
        if (!hasAd()) {
            Logger.debug("服务器控制 不允许调用");
            return;
        }
        if (!GameHelper.isLoggedIn(mContext)) {
            Logger.debug("初始化失败，不允许点击红包存钱罐");
            return;
        }
        if (!GameHelper.isWechatLoggedIn(mContext)) {
            Logger.debug("还没有登录，不允许点击红包存钱罐");
            return;
        }
        if (!GameHelper.hasUserData()) {
            Logger.debug("还没有用户数据，正在获取用户数据");
            BrickGameApi.fetchUserData(mContext, null);
            return;
        }
        if (isShow) {
            Logger.debug("当前有界面没有退出");
            return;
        }
        isShow = true;
        // Same guard chain and isShow rule as cashOut, leading to the piggy bank screen.
        Intent intent = new Intent(mContext, RedPacketDepositActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 邀请好友
     */
    public static void invite() {
        if (mContext == null) {
            Log.e("BeldaFenSDK", "没有调用setMainActivity接口");
            return;
        }
        if (!hasAd()) {
            Logger.debug("服务器控制 不允许调用");
            return;
        }
        if (!GameHelper.isLoggedIn(mContext)) {
            Logger.debug("初始化失败，不允许邀请好友");
            return;
        }
        if (!GameHelper.isWechatLoggedIn(mContext)) {
            Logger.debug("还没有登录，不允许邀请好友");
            return;
        }
        if (!GameHelper.hasUserData()) {
            Logger.debug("还没有用户数据，正在获取用户数据");
            BrickGameApi.fetchUserData(mContext, null);
            return;
        }
        if (isShow) {
            Logger.debug("当前有其他界面没有退出");
            return;
        }
        isShow = true;
        // Same guard chain and isShow rule as cashOut, leading to the invite screen.
        Intent intent = new Intent(mContext, InviteFriendActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * True only when a context is set, activation succeeded and the player is logged in; unlike
     * the point queries it ignores the server ad switch and user data.
     */
    public static boolean getLoginStatus() {
        if (mContext == null) {
            Log.e("BeldaFenSDK", "没有调用setMainActivity接口");
            return false;
        }
        if (!GameHelper.isLoggedIn(mContext)) {
            Logger.debug("激活异常");
            return false;
        }
        if (!GameHelper.isWechatLoggedIn(mContext)) {
            Logger.info("还没有登录");
            return false;
        }
        return true;
    }

    /**
     * @return 存钱罐点数
     * -3 未调用setMainActivity接口
     * -4 服务器控制不允许调用
     * -1 初始化失败，不允许获取存钱罐点数
     * -2 还没有登录，不允许获取存钱罐点数
     * 0 还没有用户数据
     */
    public static int getBankPoint() {
        if (mContext == null) {
            Log.e("BeldaFenSDK", "没有调用setMainActivity接口");
            return -3;
        }
        if (!hasAd()) {
            Logger.debug("服务器控制 不允许调用");
            return -4;
        }
        if (!GameHelper.isLoggedIn(mContext)) {
            Logger.debug("初始化失败，不允许获取存钱罐点数");
            return -1;
        }
        if (!GameHelper.isWechatLoggedIn(mContext)) {
            Logger.debug("还没有登录，不允许获取存钱罐点数");
            return -2;
        }
        if (!GameHelper.hasUserData()) {
            Logger.debug("还没有用户数据，正在获取用户数据");
            BrickGameApi.fetchUserData(mContext, null);
            // The fetch gets a null callback, so this call cannot return the fetched value; call
            // again later.
            return 0;
        }
        // A balance of zero is also returned as 0, so that result alone does not mean user data
        // was missing.
        return AppDataStore.getInstance().userData.savingPot;
    }

    /**
     * @return 当前红包积分
     * -3 未调用setMainActivity接口
     * -4 服务器控制不允许调用
     * -1 初始化失败，不允许查询当前红包积分
     * -2 还没有登录，不允许查询当前红包积分
     * 0 还没有用户数据
     */
    public static int getCurrentCashPoint() {
        if (mContext == null) {
            Log.e("BeldaFenSDK", "没有调用setMainActivity接口");
            return -3;
        }
        if (!hasAd()) {
            Logger.debug("服务器控制 不允许调用");
            return -4;
        }
        if (!GameHelper.isLoggedIn(mContext)) {
            Logger.debug("初始化失败，不允许查询当前红包积分");
            return -1;
        }
        if (!GameHelper.isWechatLoggedIn(mContext)) {
            Logger.debug("还没有登录，不允许查询当前红包积分");
            return -2;
        }
        if (!GameHelper.hasUserData()) {
            Logger.debug("还没有用户数据，正在获取用户数据");
            BrickGameApi.fetchUserData(mContext, null);
            return 0;
        }
        // As with getBankPoint, a 0 here can be a real zero balance or missing user data.
        return AppDataStore.getInstance().userData.redPacket;
    }


    /**
     * Affects only later startTimer calls; a timer already scheduled keeps running.
     */
    public static void setAutoShowLevelRedPack(boolean autoShowLevelRedPack) {
        BeldaFenSDK.autoShowLevelRedPack = autoShowLevelRedPack;
    }

    /**
     * Returns early while the banner is shown. Otherwise it reruns loadRewardAd for this activity,
     * inflates banner_layout, wires its three images to dailyTask, dailyCash and cashOut, and adds
     * it to the activity's content frame.
     */
    public static void showBanner(Activity activity) {
        if (bannerView != null && bannerView.isShown()) {
            Logger.debug("已弹出无需再弹");
            return;
        }
        // Side effects: mActivity becomes this activity, and the interstitial and banner managers
        // are built anew.
        loadRewardAd(activity);
        // android.R.id.content is the frame holding the activity's own layout; a child added last
        // is drawn above the game's views.
        rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        bannerView = LayoutInflater.from(activity).inflate(R.layout.banner_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView taskView = bannerView.findViewById(R.id.iv_1);
        ImageView cashView = bannerView.findViewById(R.id.iv_2);
        ImageView cashOutView = bannerView.findViewById(R.id.iv_3);
        taskView.setOnClickListener(v -> dailyTask());
        cashView.setOnClickListener(v -> dailyCash());
        cashOutView.setOnClickListener(v -> cashOut());
        bannerView.setLayoutParams(params);
        rootView.addView(bannerView);
    }

    /**
     * Each call creates a new Timer, with its own thread, that is not stored, so calling twice
     * schedules two timers. The first run comes after the initial delay, and levelRedPack runs on
     * the timer thread, not the main thread.
     */
    public static void startTimer() {
        if (autoShowLevelRedPack) {
            // 每15秒尝试弹出一次关卡红包
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    levelRedPack();
                }
            }, 15000L, 15000L);
        }
    }

    /**
     * Builds the single adManager for the config key game_props_ad_id_ plus gamePropType, with
     * call type "20", replacing any earlier one; for example gamePropType "2" reads
     * game_props_ad_id_2. A type with no configured id shows a toast and keeps the previous
     * manager.
     */
    @Deprecated
    public static void loadRewardAd(Activity activity, String gamePropType) {
        if (mContext == null) {
            Log.e("BeldaFenSDK", "没有调用setMainActivity接口");
            return;
        }
        if (!hasAd()) {
            Logger.debug("服务器控制 不允许调用");
            return;
        }
        if (mActivity != activity) {
            mActivity = activity;
        }
        String adId = AppConfig.getInstance(activity).getString("game_props_ad_id_"+gamePropType);
        if (!TextUtils.isEmpty(adId)) {
            adManager = new RewardAdManager(activity, adId);
            adManager.callType = "20";
            adManager.loadAd();
        } else {
            TTToast.show(activity, "gamePropType:" + gamePropType + " 不合法，请检查gamePropType");
        }
    }

}
