/*
 * Dismisses its dialog on any click, exactly as DialogCloseListener does.
 */
package app.reward;

import android.app.Dialog;
import android.view.View;

// 关闭弹窗事件
public final class DialogDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    public DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
