/*
 * Lets the user pick one of twelve alarm sounds and previews each one on tap. rings and ringsRsid
 * are parallel arrays, so one list position indexes both the label and the raw resource. initData
 * checks the entry whose resource matches the stored ring, and after any tap exactly one entry
 * stays checked. Done saves the resource id and label at mPosition, returns a result and closes,
 * and MusicUtil, which plays the previews, is released in onDestroy.
 */
package com.pelralia.sumeidamower.ui.activity.mower;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.ui.activity.BaseServiceActivity;
import com.pelralia.sumeidamower.ui.adapter.DayOfWeekAdapter;
import com.pelralia.sumeidamower.utils.MusicUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 定义警报音
 */
public class MowerGeoRingtoneActivity extends BaseServiceActivity {


    private ListView mListView;
    private UserPreference mUp;
    private HashMap<Integer, Boolean> mIsSelected = new HashMap<>();
    private DayOfWeekAdapter adapter;
    private String[] rings;
    private int[] ringsRsid;
    /**
     * Index into both arrays; it stays 0 when no stored ring matches, so Done then saves the first
     * sound.
     */
    private int mPosition;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mower_geo_ringtone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.str_geo_ringtone));
        initView();
        initData();
        initEvent();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player obtained through MusicUtil.getInstance is released when the screen is
        // destroyed.
        MusicUtil.getInstance(this).release();
    }

    private void initData() {
        int ring = UserPreference.getInstance().getRing();
        String geoRing = getResources().getString(R.string.str_geo_ring);
        // Labels are the geo ring string followed by 1 to 12, one for each resource in ringsRsid
        // at the same index.
        rings = new String[]{geoRing + "1", geoRing + "2", geoRing + "3", geoRing + "4",
                geoRing + "5", geoRing + "6", geoRing + "7", geoRing + "8", geoRing + "9", geoRing + "10",
                geoRing + "11", geoRing + "12"};

        ringsRsid = new int[]{R.raw.ring_3, R.raw.ring_4, R.raw.ring_5, R.raw.ring_7, R.raw.ring_10, R.raw.ring_11, R.raw.ring_12
                , R.raw.ring_15, R.raw.ring_15_1, R.raw.ring_57, R.raw.ring_58, R.raw.ring_66};

        for (int i = 0; i < rings.length; i++) {
            // The stored preference is compared against resource ids, so only a ring saved from
            // ringsRsid gets checked.
            if (ringsRsid[i] == ring) {
                mIsSelected.put(i, true);
                mPosition = i;
            } else {
                mIsSelected.put(i, false);
            }

        }

        adapter = new DayOfWeekAdapter(this, rings, mIsSelected);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DayOfWeekAdapter.ViewHolder viewHolder = (DayOfWeekAdapter.ViewHolder)view.getTag();
                // A tap on an unchecked row checks it and clears every other entry; a tap on the
                // checked row leaves the selection as it is.
                if (!viewHolder.ck.isChecked()) {
                    viewHolder.ck.setChecked(true);
                    mIsSelected.put(position, true);
                    for (Map.Entry<Integer, Boolean> entry : mIsSelected.entrySet()) {
                        if (entry.getKey() != position) {
                            entry.setValue(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

                mPosition = position;
                // Every tap records the position and plays that sound, whether or not the
                // selection changed.
                MusicUtil.getInstance(MowerGeoRingtoneActivity.this).playResource(ringsRsid[position]);

            }
        });

    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.mower_geo_ringtone);
        mUp = UserPreference.getInstance();
        getTitleContainer().removeAllViews();
        getTitleContainer().addView(mDone);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the resource id and its label are saved, then result code 0x0fff is
                // returned with an intent naming MowerGeoSetActivity before the activity finishes.
                mUp.saveRing(ringsRsid[mPosition]);
                mUp.saveRingName(rings[mPosition]);
                Intent intent = new Intent(MowerGeoRingtoneActivity.this, MowerGeoSetActivity.class);
                setResult(0x0fff, intent);
                finish();
            }
        });
    }


    private void initEvent() {

    }


}
