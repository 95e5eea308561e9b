/*
 * Handles the server's reply to the combined activation and init request. On status 1 it copies
 * the returned token, user id, app ids, ad slot ids and rates into AppConfig. It initializes Umeng
 * when a key is given, registers the WeChat API on LoginManager, and initializes the mediation ad
 * SDK while GameHelper.adSdkInitialized is false. It then either starts the device security SDK,
 * whose listener SecurityInitHandler continues with a risk check, or logs in directly through
 * BrickGameApi.login. A null reply or any other status clears stored login info and fails
 * loginCallback with a code.
 */
package app.brick.api;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import app.core.common.AppConfig;
import app.core.common.LoginManager;
import app.core.common.Logger;

import app.callback.InitResultListener;
import app.callback.LoginCallback;
import app.util.GameHelper;
import app.util.PrivacyConfig;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.beldafen.sdk.BeldaFenSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;

import net.security.device.api.SecurityDevice;

/**
 * 激活请求与初始化请求合体
 * 初始化回调
 */
@SuppressWarnings("all")
public final class InitResponseHandler implements JsonCallback {

    /**
     * Used for every AppConfig lookup, SDK initialization and resource read below; its application
     * context is what the WeChat API and LoginManager receive.
     */
    public final Context context;
    /**
     * Receives the final outcome of the init chain, either directly here or after being passed on
     * to SecurityInitHandler and then RiskCheckHandler.
     */
    public final LoginCallback loginCallback;

    public InitResponseHandler(Context context, LoginCallback loginCallback) {
        this.context = context;
        this.loginCallback = loginCallback;
    }

    @Override
    public void onResult(JSONObject json) {
        if (json != null) {
            Logger.info("初始化接口请求成功");
            // status must be present, because getInteger returns a boxed Integer that is unboxed
            // for this comparison.
            if(json.getInteger("status") == 1) {
                // Fields missing from the reply read as null from getString and are passed on to
                // AppConfig as they are.
                String token = json.getString("token");
                String againstType = json.getString("against_type");
                String loginType = json.getString("login_type");
                String userId = json.getString("user_id");
                String wxAppid = json.getString("wx_appid");
                String wxScope = json.getString("wx_scope");
                String aLiAppKey = json.getString("a_li_app_key");
                String adAppid = json.getString("ad_appid");

                String dailyDrawAdId = json.getString("daily_draw_ad_id");
                String cashOutAdId = json.getString("cash_out_ad_id");
                String dailyCashAdId = json.getString("daily_cash_ad_id");

                String levelAdId = json.getString("level_ad_id");
                String gamePropsAdId = json.getString("game_props_ad_id");

                String certificationType = json.getString("certificationType");

                String bannerAdId = json.getString("banner_ad_id");
                String interstitialAdId = json.getString("interstitial_ad_id");
                String feedAdId = json.getString("feed_ad_id");

                String showAd = json.getString("showAd");

                // Each default survives only when the field is missing or not convertible:
                // unboxing a missing Integer throws, and the Throwable is caught. For example, a
                // reply without bannerRate stores 100, and one without adLoadInterval stores 10.
                int bannerRate = 100;
                try {
                //banner广告展现概率
                bannerRate = json.getInteger("bannerRate");
                } catch (Throwable e) {
                e.printStackTrace();
                }
                int interstitialRate = 100;
                try {
                //插屏广告展现概率
                interstitialRate = json.getInteger("interstitialRate");
                } catch (Throwable e) {
                e.printStackTrace();
                }
                int adLoadInterval = 10;
                try {
                //广告加载间隔
                adLoadInterval = json.getInteger("adLoadInterval");
                } catch (Throwable e) {
                e.printStackTrace();
                }

                //用户token
                AppConfig.getInstance(context).put("token", token);
                //是否需要反作弊
                AppConfig.getInstance(context).put("against_type", againstType);
                //登录形式
                AppConfig.getInstance(context).put("login_type", loginType);
                //用户ID
                AppConfig.getInstance(context).put("user_id", userId);
                //微信appid
                AppConfig.getInstance(context).put("wx_appid", wxAppid);
                AppConfig.getInstance(context).put("wx_scope", wxScope);
                //阿里appkey
                AppConfig.getInstance(context).put("a_li_app_key", aLiAppKey);
                //广告appid
                AppConfig.getInstance(context).put("ad_appid", adAppid);

                AppConfig.getInstance(context).put("daily_draw_ad_id", dailyDrawAdId);
                AppConfig.getInstance(context).put("cash_out_ad_id", cashOutAdId);
                AppConfig.getInstance(context).put("daily_cash_ad_id", dailyCashAdId);

                AppConfig.getInstance(context).put("level_ad_id", levelAdId);
                AppConfig.getInstance(context).put("game_props_ad_id", gamePropsAdId);

                AppConfig.getInstance(context).put("certificationType", certificationType);

                AppConfig.getInstance(context).put("banner_ad_id", bannerAdId);
                AppConfig.getInstance(context).put("interstitial_ad_id", interstitialAdId);
                AppConfig.getInstance(context).put("feed_ad_id", feedAdId);

                AppConfig.getInstance(context).put("bannerRate", bannerRate);
                AppConfig.getInstance(context).put("interstitialRate", interstitialRate);
                AppConfig.getInstance(context).put("adLoadInterval", adLoadInterval);

                // showAd is written only for a non-empty value, so an empty or missing field
                // leaves whatever AppConfig already held.
                if(!TextUtils.isEmpty(showAd)) {
                    AppConfig.getInstance(context).put("showAd", showAd);
                }

                // Each id is added to BeldaFenSDK.gamePropList and stored under an indexed key.
                // For example, a two-element array yields game_props_ad_id_0 and
                // game_props_ad_id_1.
                JSONArray jsonArray = json.getJSONArray("game_props_ad_ids");
                if(jsonArray != null && jsonArray.size() > 0) {
                    for(int i=0; i<jsonArray.size(); i++) {
                        BeldaFenSDK.gamePropList.add(jsonArray.getString(i));
                        AppConfig.getInstance(context).put("game_props_ad_id_"+i, jsonArray.getString(i));
                    }
                }

                // Umeng is initialized only when the server supplies a key, with the channel read
                // from the CHANNEL_ID manifest meta-data.
                String umengAppkey = json.getString("umengAppkey");
                if (!TextUtils.isEmpty(umengAppkey)) {
                    UMConfigure.init(context, umengAppkey,
                            GameHelper.getMetaDataString(context, "CHANNEL_ID"), UMConfigure.DEVICE_TYPE_PHONE, "");
                }

                //注册微信
                IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(),
                        wxAppid, false);
                // The WeChat API is created even when wx_appid is null and is kept on the
                // LoginManager singleton for its later use.
                LoginManager.getInstance(context.getApplicationContext()).wxApi = api;

                //广告SDK只初始化一次
                if (!GameHelper.adSdkInitialized) {
                    // Segment info carries the user_id that was just written to AppConfig.
                    GMConfigUserInfoForSegment userInfoForSegment = new GMConfigUserInfoForSegment();
                    userInfoForSegment.setUserId(AppConfig.getInstance(context).getString("user_id"));
                    GMAdConfig.Builder builder = new GMAdConfig
                            .Builder()
                            .setAppId(AppConfig.getInstance(context).getString("ad_appid"));
                    //读取应用名称
                    String appName;
                    // The app label is resolved through the package's labelRes. Any failure, such
                    // as a label with no resource id, leaves appName null.
                    synchronized (GameHelper.class) {
                        try {
                            int labelRes = context.getPackageManager()
                                    .getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
                            appName = context.getResources().getString(labelRes);
                        } catch (Exception e) {
                            e.printStackTrace();
                            appName = null;
                        }
                    }
                    builder = builder.setAppName(appName);
                    String did = null;
                    try {
                        // The android_id setting is passed as the publisher device id, and null is
                        // passed if the lookup throws.
                        did = Settings.System.getString(context.getContentResolver(), "android_id");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Test mode is off, and privacy decisions come from PrivacyConfig.
                    GMMediationAdSdk.initialize(context, builder
                            .setPublisherDid(did)
                            .setOpenAdnTest(false)
                            .setConfigUserInfoForSegment(userInfoForSegment)
                            .setPangleOption(new GMPangleOption.Builder()
                                    .setIsPaid(false)
                                    .setTitleBarTheme(1)
                                    .setAllowShowNotify(true)
                                    .setAllowShowPageWhenScreenLock(true)
                                    .setDirectDownloadNetworkType(4, 3, 5)
                                    .setIsUseTextureView(true)
                                    .setNeedClearTaskReset()
                                    .setKeywords("")
                                    .build())
                            .setPrivacyConfig(new PrivacyConfig())
                            .build()
                    );
                    // Set only after initialize returns, so an exception from initialize leaves
                    // the flag false and a later init reply tries again.
                    GameHelper.adSdkInitialized = true;
                }

                // Written before branching, so this value is in place on both paths that continue
                // the login.
                AppConfig.getInstance(context).put("login", "failed active");

                // Only the exact string 1 selects the security SDK path; null or any other value
                // goes straight to login.
                if ("1".equals(againstType)) {
                    //需要反作弊
                    Logger.info("需要进行反作弊处理");
                    // Continues asynchronously: SecurityInitHandler receives the SDK's finish
                    // event and, on success, requests the risk level, which RiskCheckHandler turns
                    // into login or failure.
                    SecurityDevice.getInstance().init(context, AppConfig.getInstance(context).getString("a_li_app_key"), new SecurityInitHandler(context, loginCallback));
                } else {
                    //不需要进行反作弊
                    Logger.info("不需要进行反作弊");
                    // Both outcomes of this login report onSuccess to loginCallback, so a login
                    // failure here does not fail initialization.
                    BrickGameApi.login(context, new InitResultListener() {
                        @Override
                        public void onSuccess() {
                            Logger.info("init login success");
                            loginCallback.onSuccess();
                        }

                        @Override
                        public void onFailed(int errCode) {
                            Logger.info("init login failed");
                            loginCallback.onSuccess();
                        }
                    });
                }
            } else {
                Logger.info("服务器判定初始化失败");
                // A status other than 1 reports 100004, while a null reply, caused by a failed
                // request or decryption, reports 100005 below.
                GameHelper.clearLoginInfo(context);
                loginCallback.onFailed(100004);
            }
        } else {
            Logger.info("激活请求失败");
            GameHelper.clearLoginInfo(context);
            loginCallback.onFailed(100005);
        }
    }
}
