/*
 * Handles a tap on the withdrawal button of the first row. The button is disabled first. If the
 * login type is one, a withdrawal of type "1" is requested with the row's trade number, and
 * CashOutCallback reports the result. Otherwise the account-binding dialog is shown, as long as
 * the Activity is still alive.
 */
package app.cashout;

import android.app.Activity;
import android.view.View;

import app.brick.api.BrickGameApi;
import app.data.AppDataStore;
import app.util.GameHelper;

import app.core.common.Logger;

public class CashOutClickListener implements View.OnClickListener {
    public final CashOutAdapter.ViewHolder holder;
    public final AppDataStore.WithdrawData withdraw;
    public final CashOutAdapter adapter;

    @Override
    public void onClick(View v) {
        Logger.log("点击领取按钮");
        // Disabled before either branch, so repeated taps cannot start a second request.
        holder.withdrawButton.setEnabled(false);
        if (GameHelper.isLoginTypeOne()) {
            Logger.log("已绑定微信 直接提现");
            BrickGameApi.withdraw(adapter.context, "1", withdraw.tradeNo, new CashOutCallback(this));
        } else {
            Logger.log("还没有绑定微信");
            if (adapter.context instanceof Activity) {
                if (!GameHelper.isActivityAlive((Activity) adapter.context)) {
                    return;
                }
            }
            // Requires the adapter's context to be an Activity, because this cast is not checked.
            GameHelper.showBindingWxDialog((Activity) adapter.context);
        }
    }

    public CashOutClickListener(CashOutAdapter adapter, CashOutAdapter.ViewHolder holder, AppDataStore.WithdrawData withdraw) {
        this.adapter = adapter;
        this.holder = holder;
        this.withdraw = withdraw;
    }
}
