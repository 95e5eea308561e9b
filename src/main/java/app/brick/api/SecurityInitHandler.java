/*
 * Waits for the device security SDK to finish initializing, then reads its session. A session with
 * code 10000 sends the common params plus the session token to the risk-check endpoint on
 * BrickGameApi's thread pool, and RiskCheckHandler handles the reply. Otherwise stored login info
 * is cleared and loginCallback fails.
 */
package app.brick.api;

import android.content.Context;

import app.core.common.CommonParams;
import app.core.common.Logger;

import app.callback.LoginCallback;
import app.util.GameHelper;

import com.alibaba.fastjson.JSONObject;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecurityInitListener;
import net.security.device.api.SecuritySession;

/**
 * 安全验证结果
 */
@SuppressWarnings("all")
public final class SecurityInitHandler implements SecurityInitListener {

    public final Context context;
    public final LoginCallback loginCallback;

    public SecurityInitHandler(Context context, LoginCallback loginCallback) {
        this.context = context;
        this.loginCallback = loginCallback;
    }

    @Override
    public void onInitFinish(final int errorCode) {
        // errorCode is not consulted; the outcome depends only on the session the SDK returns.
        SecuritySession session = SecurityDevice.getInstance().getSession();
        if (session != null) {
            if (10000 == session.code) {
                //成功
                Logger.info("反作弊sdk初始化成功");

                //请求服务器，查看风险等级
                JSONObject params = CommonParams.build(context);
                // The session string travels as deviceToken inside the encrypted request body.
                params.put("deviceToken", session.session);
                EncryptedRequestTask task = new EncryptedRequestTask(
                        "https://api.game-service.example/brickgame/lookrisk", params.toJSONString(),
                        new RiskCheckHandler(context, loginCallback));
                BrickGameApi.threadPool.execute(task);
            } else {
                //其他
                Logger.info("反作弊获取session失败" + session.code);
                // 100202 is used for an unexpected session code, and 100201 below when there is no
                // session at all.
                GameHelper.clearLoginInfo(context);
                loginCallback.onFailed(100202);
            }
        } else {
            Logger.info("反作弊获取session为空");
            GameHelper.clearLoginInfo(context);
            loginCallback.onFailed(100201);
        }
    }
}
