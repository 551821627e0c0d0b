/*
 * Shows each Order as a row with its number, put into the order_number_format string, and its
 * creation time as stored. The list is kept by reference; setList replaces it and redraws, and a
 * null list counts as no rows.
 */
package com.pelralia.sumeidamower.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.domain.Order;

import java.util.List;

/**
 * Order history rows: the order number and when it was made.
 */
public class OrderHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<Order> mList;

    public OrderHistoryAdapter(Context context, List<Order> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setList(List<Order> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row rather than reusing convertView, so every row's views are
        // looked up again.
        View itemView = View.inflate(mContext, R.layout.item_order_history, null);
        TextView tvNumber = (TextView) itemView.findViewById(R.id.order_tv_number);
        TextView tvTime = (TextView) itemView.findViewById(R.id.order_tv_time);

        Order order = mList.get(position);
        tvNumber.setText(String.format(mContext.getString(R.string.order_number_format), order.number));
        // createTime is shown as is, with no formatting.
        tvTime.setText(order.createTime);
        return itemView;
    }
}
