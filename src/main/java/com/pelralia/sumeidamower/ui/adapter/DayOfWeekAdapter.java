/*
 * Shows one row per day name from a String array, each with a checkbox whose checked state is read
 * from a HashMap keyed by position. Rows are recycled through a ViewHolder. No listener is
 * attached to the checkbox, so this adapter never writes changes back into the map.
 */
package com.pelralia.sumeidamower.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;

import java.util.HashMap;

public class DayOfWeekAdapter extends BaseAdapter {

    private Context context;
    private String[] list;
    /**
     * Shared with the caller; every position needs an entry, or unboxing null throws in getView.
     */
    private HashMap<Integer, Boolean> isSelected;

    public DayOfWeekAdapter(Context context, String[] list, HashMap<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // No null check; the array must be set.
        return list.length;
    }

    @Override
    public String getItem(int position) {
        return list[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_days_of_week, null);
            holder = new ViewHolder();
            /** 得到各个控件的对象 */
            holder.tv = (TextView) convertView.findViewById(R.id.item_week_tv_day);
            holder.ck = (CheckBox) convertView.findViewById(R.id.item_week_ck);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String content = getItem(position);
        holder.tv.setText(content);

        // Set on every bind, so a recycled row never keeps the previous position's tick.
        holder.ck.setChecked(isSelected.get(position));
        return convertView;

    }

    public static class ViewHolder {
        public TextView tv;
        public CheckBox ck;
    }
}
