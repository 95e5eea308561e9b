/*
 * Process-wide holder for the WeChat login. getInstance swaps in the application context on every
 * call. wxApi must be assigned before startLogin or bindWechat runs, since both send through it.
 */
package app.core.common;

import android.content.Context;

import app.callback.InitResultListener;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Holds the game screen, the login listener kept for the WeChat callback, and the WeChat API.
 */
public final class LoginManager {

    private static LoginManager instance;

    public Context context;
    public Class mainActivityClass;
    public InitResultListener initResultListener;
    public IWXAPI wxApi;

    public static synchronized LoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManager();
        }
        // Replaced on every call with the application context, so a caller's activity is never the
        // one held.
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * 拉起微信授权登录
     */
    public void startLogin() {
        SendAuth.Req req = new SendAuth.Req();
        // AppConfig returns an empty string when wx_scope was never stored, so the request is
        // still sent with that empty scope.
        req.scope = AppConfig.getInstance(context).getString("wx_scope");
        Logger.info("微信授权 scope:" + req.scope);
        wxApi.sendReq(req);
    }

    /**
     * 绑定微信，与授权登录同一请求
     */
    public void bindWechat() {
        startLogin();
    }
}
