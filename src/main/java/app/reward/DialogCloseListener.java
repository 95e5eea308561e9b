/*
 * Click handler that dismisses the dialog it was constructed with, whichever view was clicked.
 */
package app.reward;

import android.app.Dialog;
import android.view.View;

/**
 * 弹窗关闭事件
 */
public final class DialogCloseListener implements View.OnClickListener {

    public final Dialog dialog;

    public DialogCloseListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
