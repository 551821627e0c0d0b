/*
 * Builds one ImageView per Automower picture for a ViewPager and shares the ZoomTutorial given by
 * the caller, so a tap on any page runs that same zoom-out. Pages are made fresh in
 * instantiateItem and removed in destroyItem; nothing is cached between them.
 */
package com.pelralia.sumeidamower.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelralia.sumeidamower.domain.Automower;
import com.pelralia.sumeidamower.ui.activity.tutorials.ZoomTutorial;

import java.util.List;

/**
 * The zoomed pictures of the mower list, one page each; tapping a page zooms back to the grid.
 */
public class ImageDetailAdapter extends PagerAdapter {

    private Context mContext;
    private List<Automower> mList;
    private ZoomTutorial mZoomTutorial;

    public ImageDetailAdapter(Context context, List<Automower> list, ZoomTutorial zoomTutorial) {
        this.mContext = context;
        this.mList = list;
        this.mZoomTutorial = zoomTutorial;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so the key and the page
        // view are compared directly.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        // FIT_CENTER keeps the whole picture visible at its own aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(mList.get(position).imgId);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // closeZoomAnim returns at once if no zoom has been started yet.
                mZoomTutorial.closeZoomAnim();
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
