/*
 * Receives the result of a withdrawal started from the first row of the withdrawal list. Unless
 * the adapter's context is an Activity that is no longer alive, it posts a message with what = 1
 * to the adapter's handler, carrying that row's button.
 */
package app.cashout;

import android.app.Activity;
import android.os.Message;

import app.brick.api.BrickGameApi;
import app.util.GameHelper;

public class CashOutCallback implements BrickGameApi.IntCallback {

    public final CashOutClickListener clickListener;

    @Override
    public void call(int arg) {
        // Only Activity contexts are checked; any other context always lets the message through.
        if (clickListener.adapter.context instanceof Activity) {
            if (!GameHelper.isActivityAlive((Activity) clickListener.adapter.context)) {
                return;
            }
        }
        Message msg = Message.obtain();
        msg.what = 1;
        // The button goes with the message so the handler knows which row's button to update.
        msg.obj = clickListener.holder.withdrawButton;
        clickListener.adapter.handler.sendMessage(msg);
    }

    public CashOutCallback(CashOutClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
