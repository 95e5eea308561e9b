/*
 * Backs the withdrawal list, reading every row from the withdrawal list in the shared data store
 * at each call. Only the first row can act: it turns green and gets a CashOutClickListener when
 * the user's red-packet balance covers its cost, and otherwise gets another drawable and a
 * fallback click. All other rows are grey with no click. The handler passed in is later used by
 * CashOutCallback to report a finished withdrawal.
 */
package app.cashout;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import app.ad.RewardAdManager;
import app.data.AppDataStore;

import com.beldafen.R;
import com.beldafen.util.TTToast;

public class CashOutAdapter extends BaseAdapter {
    public Context context;
    public RewardAdManager host;
    /**
     * Receives the result messages that CashOutCallback posts after a withdrawal.
     */
    public Handler handler;

    @Override
    public int getCount() {
        // Read from the store on every call, so the list follows the store's current contents.
        return AppDataStore.getInstance().withdrawList.size();
    }

    @Override
    public Object getItem(int position) {
        return AppDataStore.getInstance().withdrawList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public CashOutAdapter(Context context, RewardAdManager host, String scene, Handler handler) {
        super();
        this.context = context;
        this.host = host;
        this.handler = handler;
    }

    /**
     * Cached in each row view's tag, so a recycled row reuses its views without looking them up
     * again.
     */
    public class ViewHolder {
        public TextView moneyText;
        public TextView expendText;
        public Button withdrawButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppDataStore.WithdrawData withdrawData = AppDataStore.getInstance().withdrawList.get(position);
        ViewHolder mViewHolder;
        // A new row is inflated only when there is no view to recycle.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cash_out_listview_item, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.moneyText = convertView.findViewById(R.id.watchVideoMoney);
            mViewHolder.expendText = convertView.findViewById(R.id.watchVideoExpendMoney);
            mViewHolder.withdrawButton = convertView.findViewById(R.id.watchVideoGetMoney);
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        if (position == 0) {
            // Example: with a balance of 30 and a row that costs 20, the button turns green and
            // gets the withdrawal click; with a balance of 10 it gets the fallback click.
            if (AppDataStore.getInstance().userData.redPacket >= withdrawData.redPacket) {
                mViewHolder.withdrawButton.setBackgroundResource(R.drawable.cash_out_green);
                // A new listener is bound on each call, capturing this row's holder and data.
                mViewHolder.withdrawButton.setOnClickListener(new CashOutClickListener(this, mViewHolder, withdrawData));
            } else {
                mViewHolder.withdrawButton.setBackgroundResource(R.drawable.withdraw_btn_4);

                mViewHolder.withdrawButton.setOnClickListener((View v) -> {
                    onWithdrawClick(v);
                });
            }
        } else {
            // Rows after the first are drawn grey, and a view recycled from the first row drops its
            // click.
            mViewHolder.withdrawButton.setBackgroundResource(R.drawable.cash_out_grey);
            mViewHolder.withdrawButton.setOnClickListener(null);
        }


        mViewHolder.moneyText.setText(withdrawData.amount + "元");
        mViewHolder.expendText.setText("消耗" + withdrawData.redPacket + "红包券");

        return convertView;
    }

    private void onWithdrawClick(View v) {
        if (host != null) {
            host.isReady();
        } else {
            // Reached only when the adapter was built without an ad manager.
            TTToast.show(context, "暂无广告");
        }
    }
}
