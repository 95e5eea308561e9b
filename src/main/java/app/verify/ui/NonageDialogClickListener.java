/*
 * When the confirm button is clicked, closes the advice dialog first and then calls the login
 * activity's enterGame.
 */
package app.verify.ui;

import android.app.Dialog;
import android.view.View;

import com.beldafen.activity.LoginActivity;

public class NonageDialogClickListener implements View.OnClickListener {

    public final LoginActivity loginActivity;
    public final Dialog dialog;

    public NonageDialogClickListener(LoginActivity loginActivity, Dialog dialog) {
        this.loginActivity = loginActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // 进入游戏
        loginActivity.enterGame();
    }
}
