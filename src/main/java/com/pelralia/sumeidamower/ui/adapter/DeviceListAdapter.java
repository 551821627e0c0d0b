/*
 * Binds a list of Device objects to rows showing name and serial number. The list is held by
 * reference, so deleteDevice removes from the same list object the caller passed in. setDeviceList
 * swaps in a new list and redraws.
 */
package com.pelralia.sumeidamower.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.domain.Device;

import java.util.List;

/**
 * The home screen's mower list: one row per Device with its name and serial number.
 */
public class DeviceListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Device> mList;

    public DeviceListAdapter(Context context, List<Device> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setDeviceList(List<Device> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Removes the device from the shown list and returns how many remain.
     */
    public int deleteDevice(Device device) {
        // List.remove with an object drops the first entry equal to it by Device's equals; if none
        // matches, the list is unchanged and the same count comes back.
        mList.remove(device);
        notifyDataSetChanged();
        return mList.size();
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
        // A new row is inflated on each call; convertView is not reused.
        View itemView = View.inflate(mContext, R.layout.item_device_list, null);
        TextView tvName = (TextView) itemView.findViewById(R.id.item_device_tv_name);
        TextView tvSn = (TextView) itemView.findViewById(R.id.item_device_tv_sn);

        Device device = mList.get(position);
        tvName.setText(device.deviceName);
        tvSn.setText(device.deviceSN);
        return itemView;
    }
}
