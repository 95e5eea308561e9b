/*
 * Receives WeChat SDK callbacks: onCreate hands the launching intent to LoginManager's shared
 * IWXAPI, which calls back onReq or onResp. A successful authorization stores its code in
 * AppConfig and runs BrickGameApi.login behind a progress dialog, and the screen finishes only
 * when that login reports back. Every other response finishes at once. Cancel, denial and other
 * errors are also reported to LoginManager's initResultListener with a numeric code.
 */
package com.beldafen.activity;

import app.core.common.AppConfig;
import app.core.common.LoginManager;
import app.core.common.Logger;
import app.brick.api.BrickGameApi;
import app.callback.InitResultListener;
import app.util.GameHelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.beldafen.util.TTToast;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXActivity extends Activity implements IWXAPIEventHandler {
    public ProgressDialog loginProgressDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context applicationContext = getApplicationContext();
        // Without this call neither onReq nor onResp is reached, so share results and login
        // results both depend on it.
        LoginManager.getInstance(applicationContext).wxApi.handleIntent(getIntent(),this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are only logged, with their transaction and openId.
        Logger.log("第三方APP请求微信终端的参数是：{事务："+baseReq.transaction+";openId是："+baseReq.openId+"}");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.log("微信终端响应第三方APP的参数是：{返回结果代码是："+baseResp.errCode+";返回信息是："+baseResp.errStr+"}");
        Context applicationContext = getApplicationContext();
        LoginManager loginManager = LoginManager.getInstance(applicationContext);
        InitResultListener initResultListener = loginManager.initResultListener;
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                AppConfig appConfig = null;
                if (baseResp instanceof SendAuth.Resp) {
                    SendAuth.Resp response = (SendAuth.Resp) baseResp;
                    boolean authResult = response.authResult;    // 登录成功or失败的标记
                    String scheme = response.url;
                    String code = response.code;
                    String openId = response.openId;
                    String state = response.state;
                    String lang = response.lang;
                    String country = response.country;
                    Logger.log("authResult:" + authResult + ",code:" + code + ",openId:" + openId + ",country:" + country + ",lang:" + lang + ",url:" + scheme + ",state:" + state);
                    appConfig = AppConfig.getInstance(this);
                    appConfig.put("code", code);
                    Logger.log("用户同意授权登录");
                    // Outside touches cannot dismiss the dialog. Both login callbacks dismiss it
                    // right before finishing.
                    loginProgressDialog = new ProgressDialog(this);
                    loginProgressDialog.setMessage("请稍候...");
                    loginProgressDialog.setCanceledOnTouchOutside(false);
                    loginProgressDialog.show();
                    // This login uses its own listener; LoginManager's initResultListener is not
                    // notified on this path.
                    BrickGameApi.login(getApplicationContext(), new InitResultListener() {
                        @Override
                        public void onSuccess() {
                            TTToast.show(WXActivity.this, "登录成功");
                            // The main activity from LoginManager.mainActivityClass is started, as
                            // a new task, only for login type one; otherwise the screen just
                            // closes.
                            if (GameHelper.isLoginTypeOne()) {
                                Logger.log("微信绑定成功，打开游戏主Activity");
                                Class mainActivityClass = LoginManager.getInstance(WXActivity.this).mainActivityClass;
                                Intent intent = new Intent(WXActivity.this, mainActivityClass);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                            loginProgressDialog.dismiss();
                            WXActivity.this.finish();
                        }

                        @Override
                        public void onFailed(int loginErrorCode) {
                            TTToast.show(WXActivity.this, "登录失败:loginErrorCode=" + loginErrorCode);
                            loginProgressDialog.dismiss();
                            WXActivity.this.finish();
                        }
                    });
                    // 登录回调中再关闭页面
                    return;
                }
                // A success that is not an authorization response, such as a share result, only
                // logs and falls through to finish without calling the listener.
                Logger.log("失败");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Logger.log("发送取消");
                // The null checks allow responses to arrive when nothing is waiting for a login
                // result. The codes are 100106 for cancel, 100107 for denial and 100108 for any
                // other error.
                if(initResultListener!=null){
                    initResultListener.onFailed(100106);
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Logger.log("发送被拒绝");
                if(initResultListener!=null){
                    initResultListener.onFailed(100107);
                }
                break;
            default:
                Logger.log("发送返回");
                if(initResultListener!=null){
                    initResultListener.onFailed(100108);
                }
                break;
        }
        // Every branch reaches this except successful authorization, which returned above.
        WXActivity.this.finish();
    }
}
