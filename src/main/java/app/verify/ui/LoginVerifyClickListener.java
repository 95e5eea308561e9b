/*
 * Checks the real-name form on click. If both the name and the ID number are valid, it hides the
 * form, stores the certified flag and shows a non-cancelable advice dialog whose button continues
 * through NonageDialogClickListener. Otherwise it clears each invalid field and shows a toast
 * prompt for it.
 */
package app.verify.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.beldafen.R;
import com.beldafen.activity.LoginActivity;
import com.beldafen.util.TTToast;

import app.core.common.AppConfig;
import app.core.common.Logger;

public class LoginVerifyClickListener implements View.OnClickListener {

    public final LoginActivity loginActivity;
    public final Activity activity;

    public LoginVerifyClickListener(LoginActivity loginActivity, Activity activity) {
        this.loginActivity = loginActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String name = loginActivity.certificationName.getText() + "";
        String idNumber = loginActivity.idNumber.getText() + "";
        // Two to six characters, all in the CJK unified ideograph range U+4E00 to U+9FA5; Latin
        // letters, digits or spaces fail the check.
        boolean nameMatches = name.matches("^[\u4e00-\u9fa5]{2,6}$");
        // Two ID shapes pass. The 18-character shape is two leading digits 1-8, four digits, a
        // year starting 18, 19 or 20, a month 01-12, a day from the listed patterns, three digits,
        // and a final digit or x/X. The 15-digit shape has a two-digit year and no final letter.
        // Only the shape is checked; no checksum is computed.
        boolean idNumberMatches = idNumber.matches("(^[1-8]{2}[0-9]{4}(18|19|20)[0-9]{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)[0-9]{3}[0-9xX]$)|(^[1-8]{2}[0-9]{4}[0-9]{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)[0-9]{3}$)");
        if (nameMatches && idNumberMatches) {
            // 实名成功
            TTToast.show(activity, "认证成功");
            Logger.debug("实名认证成功");
            loginActivity.certificationLin.setVisibility(View.GONE);
            loginActivity.remindImage.setVisibility(View.GONE);
            //实名认证成功记录下来
            AppConfig.getInstance(loginActivity.mContext);
            // Stores the certified flag through the shared editor; apply writes it asynchronously.
            AppConfig.editor.putBoolean("whetherCertification", true).apply();

            Dialog dialog = new Dialog(loginActivity.mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View view = LayoutInflater.from(loginActivity.mContext).inflate(R.layout.activity_nonage_advice, null);
            dialog.setContentView(view);
            // Not cancelable, so the back key cannot close it; only the confirm button leaves it.
            dialog.setCancelable(false);
            dialog.show();

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);

            view.findViewById(R.id.adviceConfirmButton).setOnClickListener(new NonageDialogClickListener(loginActivity, dialog));
        } else {
            // The two checks run independently, so if both fail, both fields are cleared and two
            // toasts are shown.
            if (!nameMatches) {
                loginActivity.certificationName.setText("");
                TTToast.show(activity, "请正确输入您的真实姓名");
            }
            if (!idNumberMatches) {
                loginActivity.idNumber.setText("");
                TTToast.show(activity, "请正确输入身份证号码");
            }
        }
        // Only whether each field matched is logged, never the name or the ID number.
        Logger.debug("姓名是否有效：" + nameMatches);
        Logger.debug("身份证号码是否有效：" + idNumberMatches);
    }
}
