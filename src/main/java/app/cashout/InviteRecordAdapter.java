/*
 * Shows the invite records given to the constructor as a list that only displays them. Each row
 * gets the invited user's avatar, loaded asynchronously by Picasso, along with their name and
 * invite time, formatted as month-day hour:minute, and their cash-out total. Records with no
 * invite time show the current time, and those with no total show "0". Views are recycled through
 * a holder kept in each row's tag.
 */
package app.cashout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldafen.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.core.common.Logger;
import app.data.AppDataStore;

public class InviteRecordAdapter extends BaseAdapter {
    public Context context;
    /**
     * The caller's list is held directly, not copied.
     */
    public ArrayList<AppDataStore.InviterChild> records;

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** No record can be clicked; the list only displays them and scrolls. */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    public InviteRecordAdapter(Context context, ArrayList<AppDataStore.InviterChild> items) {
        super();
        records = items;
        this.context = context;
    }

    public class ViewHolder {
        public TextView nameText;
        public TextView timeText;
        public TextView cashOutText;
        public ImageView avatar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppDataStore.InviterChild item = records.get(position);
        // Every bind logs the record, including the binds made while scrolling.
        Logger.log(item.toString());
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.invite_record_listview_item, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.avatar = convertView.findViewById(R.id.header);
            mViewHolder.nameText = convertView.findViewById(R.id.name);
            mViewHolder.timeText = convertView.findViewById(R.id.invite_time);
            mViewHolder.cashOutText = convertView.findViewById(R.id.invite_cash_out);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // The load runs asynchronously and fills the recycled ImageView when the image arrives.
        Picasso.with(context).load(item.headerUrl).into(mViewHolder.avatar);
        mViewHolder.nameText.setText(item.name);
        // The time is read as epoch milliseconds; zero or a negative value shows the time of
        // rendering instead.
        if (item.inviteTime > 0) {
            // A new formatter is made on each bind; the US locale keeps the digits in ASCII.
            mViewHolder.timeText.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(item.inviteTime));
        } else {
            mViewHolder.timeText.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(System.currentTimeMillis()));
        }

        // Null and the empty string both show "0".
        if (TextUtils.isEmpty(item.cashOutTotal)) {
            mViewHolder.cashOutText.setText("0");
        } else {
            mViewHolder.cashOutText.setText(item.cashOutTotal);
        }
        return convertView;

    }
}
