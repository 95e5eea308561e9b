/*
 * Backs the list of daily reward tiers, using the list given to the constructor. Each bind shows
 * the tier's amount, its ratio text and a progress bar, and installs a fresh click listener for
 * that row. A tap can withdraw only when the ratio is exactly "100%". If the login type is one, it
 * requests a withdrawal of type "2" with the tier's label and posts a what = 1 message with the
 * button to the handler when done; otherwise it shows the account-binding dialog. Any other ratio
 * produces a toast instead.
 */
package app.cashout;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.beldafen.R;
import com.beldafen.util.TTToast;
import com.beldafen.view.ZzHorizontalProgressBar;

import java.util.ArrayList;

import app.core.common.Logger;
import app.brick.api.BrickGameApi;
import app.data.AppDataStore;
import app.util.GameHelper;

public class EveryDayAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself, so changes to it show up when the list is redrawn.
     */
    public ArrayList<AppDataStore.DayAmount> items;
    public Handler handler;
    public Context context;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public EveryDayAdapter(Context context, ArrayList<AppDataStore.DayAmount> objects, Handler handler) {
        super();
        items = objects;
        this.context = context;
        this.handler = handler;
    }

    public class ViewHolder {
        public Button claimButton;
        public TextView titleText;
        public TextView contentText;
        public TextView percentText;
        public ZzHorizontalProgressBar progressBar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppDataStore.DayAmount dayAmount = items.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.every_day_get_money_listview_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.claimButton = convertView.findViewById(R.id.list_item_get);
            viewHolder.titleText = convertView.findViewById(R.id.list_item_title);
            viewHolder.contentText = convertView.findViewById(R.id.list_item_content);
            viewHolder.percentText = convertView.findViewById(R.id.list_item_bili);
            viewHolder.progressBar = convertView.findViewById(R.id.list_item_pro);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Replaces the listener of a recycled row, so a tap always acts on this position's tier
        // and holder.
        viewHolder.claimButton.setOnClickListener(new View.OnClickListener() {

            // Skips the message when the context is an Activity that is no longer alive.
            private void sendRewardMessage(ViewHolder viewHolder, int status) {
                if (context instanceof Activity) {
                    if (!GameHelper.isActivityAlive((Activity) context)) {
                        return;
                    }
                }
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = viewHolder.claimButton;
                handler.sendMessage(msg);
            }

            @Override
            public void onClick(View v) {
                Logger.log("点击领取按钮");
                // An exact string match: "100.0%" or "99%" falls through to the toast.
                if ("100%".equals(dayAmount.ratio)) {
                    if (GameHelper.isLoginTypeOne()) {
                        Logger.log("已绑定微信 直接提现");
                        // Disabled before the request to stop repeat taps; the handler enables it
                        // again when the withdrawal is done.
                        viewHolder.claimButton.setEnabled(false);
                        BrickGameApi.withdraw(context, "2", dayAmount.label,
                                (int status) -> sendRewardMessage(viewHolder, status));
                    } else {
                        Logger.log("还没有绑定微信");
                        if (context instanceof Activity) {
                            if (!GameHelper.isActivityAlive((Activity) context)) {
                                return;
                            }
                        }
                        // Requires the context to be an Activity, because this cast is not
                        // checked.
                        GameHelper.showBindingWxDialog((Activity) context);
                    }
                } else {
                    Logger.log("不可提现");
                    TTToast.show(context, "不可提现");
                }
            }
        });


        viewHolder.titleText.setText(dayAmount.amount + "元");
        viewHolder.contentText.setText(dayAmount.amount + "元奖励进度");

        viewHolder.percentText.setText(dayAmount.ratio);

        try {
            // Example: "45.5%" becomes 45.5, times 100 is 4550, and divided by 100 again is 45.5,
            // so the bar is set to 45.
            float ratio = Float.parseFloat(dayAmount.ratio.replace("%", "")) * 100;
            viewHolder.progressBar.setProgress((int) (ratio / 100));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
