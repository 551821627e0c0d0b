/*
 * Fills a list or grid with mower rows, each showing an image resource id and a name from an
 * Automower. setViewPagerAndZoom opens the tapped item in a pager over the same mower list and
 * starts a ZoomTutorial animation from the tapped view.
 */
package com.pelralia.sumeidamower.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.domain.Automower;
import com.pelralia.sumeidamower.ui.activity.tutorials.ZoomTutorial;

import java.util.List;

public class AutomowerAdapter extends BaseAdapter {

    private Context mContext;
    private List<Automower> mList;

    /**
     * Holds the list by reference; mContext must be an Activity if setViewPagerAndZoom is used.
     */
    public AutomowerAdapter(Context context, List<Automower> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return (mList == null) ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return (mList == null) ? null : mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on each call, ignoring convertView.
        View itemView = View.inflate(mContext, R.layout.item_auto_mower, null);
        ImageView imgView = (ImageView) itemView.findViewById(R.id.automower_img);
        TextView nameView = (TextView) itemView.findViewById(R.id.automower_name);

        Automower mower = mList.get(position);
        // imgId is used directly as a drawable resource id.
        imgView.setImageResource(mower.imgId);
        nameView.setText(mower.name);

        return itemView;
    }

    /**
     * Looks up the pager and container in the hosting Activity, so both ids must exist in its
     * current layout. The pager gets its adapter before setCurrentItem, so the requested position
     * exists when it is selected; the zoom then starts from the tapped view v.
     */
    public void setViewPagerAndZoom(View v, int position) {
        ViewPager viewPager = (ViewPager) ((Activity) mContext).findViewById(R.id.detail_view);
        View llDetail = ((Activity) mContext).findViewById(R.id.container);
        ZoomTutorial zoomTutorial = new ZoomTutorial(llDetail, viewPager);
        viewPager.setAdapter(new ImageDetailAdapter(mContext, mList, zoomTutorial));
        viewPager.setCurrentItem(position);
        zoomTutorial.zoomImageFromThumb(v);
        zoomTutorial.setOnZoomListener(new ZoomTutorial.OnZoomListener() {
            @Override
            public void onExpanded() {
            }

            @Override
            public void onThumbed() {
            }
        });
    }
}
