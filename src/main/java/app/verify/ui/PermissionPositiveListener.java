/*
 * Click handler that opens the system's details page for this app, using a package: URI built from
 * the login activity's package name. The login activity itself stays open.
 */
package app.verify.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.beldafen.activity.LoginActivity;

/**
 * 权限被拒弹窗「确定」：打开本应用的设置页
 */
public class PermissionPositiveListener implements DialogInterface.OnClickListener {

    public final LoginActivity loginActivity;

    public PermissionPositiveListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", loginActivity.getPackageName(), null));
        loginActivity.startActivity(intent);
    }
}
