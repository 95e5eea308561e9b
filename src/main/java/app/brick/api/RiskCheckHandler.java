/*
 * Turns the risk-check reply into the last step of initialization. A null reply, a status other
 * than 1, or is_invalid being false each clear stored login info and fail loginCallback with a
 * distinct code. Only is_invalid being true proceeds to BrickGameApi.login, and both outcomes of
 * that login report success to loginCallback.
 */
package app.brick.api;

import android.content.Context;

import app.core.common.Logger;

import app.callback.InitResultListener;
import app.callback.LoginCallback;
import app.util.GameHelper;

import com.alibaba.fastjson.JSONObject;

/**
 * 判断风险等级
 */
@SuppressWarnings("all")
public final class RiskCheckHandler implements JsonCallback {

    public final Context context;
    public final LoginCallback loginCallback;

    public RiskCheckHandler(Context context, LoginCallback loginCallback) {
        this.context = context;
        this.loginCallback = loginCallback;
    }

    @Override
    public void onResult(JSONObject json) {
        if (json != null) {
            if ("1".equals(json.getString("status"))) {
                // getBooleanValue treats a missing is_invalid as false, so an absent field takes
                // the high-risk branch.
                if (json.getBooleanValue("is_invalid")) {
                    Logger.info("风险等级为：中低风险");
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
                } else {
                    Logger.info("风险等级为：高风险");
                    // The codes are 100205 for high risk, 100203 for a status other than 1 and
                    // 100206 for no reply.
                    GameHelper.clearLoginInfo(context);
                    loginCallback.onFailed(100205);
                }
            } else {
                Logger.info("反作弊服务器失败");
                GameHelper.clearLoginInfo(context);
                loginCallback.onFailed(100203);
            }
        } else {
            Logger.info("反作弊请求失败");
            GameHelper.clearLoginInfo(context);
            loginCallback.onFailed(100206);
        }
    }
}
