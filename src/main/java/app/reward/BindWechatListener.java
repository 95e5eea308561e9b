/*
 * Click handler that asks the LoginManager singleton, obtained from the activity's application
 * context, to start WeChat binding.
 */
package app.reward;

import app.core.common.LoginManager;
import app.core.common.Logger;

import android.app.Activity;
import android.view.View;

/**
 * 拉起绑定微信事件
 */
public final class BindWechatListener implements View.OnClickListener {

    public final Activity activity;

    public BindWechatListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Logger.info("拉起绑定微信");
        LoginManager.getInstance(activity.getApplicationContext()).bindWechat();
    }
}
