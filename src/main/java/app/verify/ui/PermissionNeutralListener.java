/*
 * Click handler that only finishes the LoginActivity it was built with; LoginTest attaches it to
 * the permission dialog's "取消" button.
 */
package app.verify.ui;

import android.content.DialogInterface;

import com.beldafen.activity.LoginActivity;

/**
 * 权限被拒弹窗「取消」：关闭登录页
 */
public class PermissionNeutralListener implements DialogInterface.OnClickListener {

    public final LoginActivity loginActivity;

    public PermissionNeutralListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        loginActivity.finish();
    }
}
