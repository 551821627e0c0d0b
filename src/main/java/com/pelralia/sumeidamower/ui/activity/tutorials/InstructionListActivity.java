/*
 * Lists the function entries of one mower series passed in through the "series" extra, each shown
 * as a text row. Tapping a row passes that row's string unchanged as the "video_path" extra to
 * InstrVideoPlayerActivity, so the strings in series.functions serve both as labels and as video
 * paths.
 */
package com.pelralia.sumeidamower.ui.activity.tutorials;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.domain.MowerSeries;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;
import com.pelralia.sumeidamower.utils.IntentUtils;

public class InstructionListActivity extends BaseGpsErrorActivity
        implements AdapterView.OnItemClickListener{

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_instruction_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put a MowerSeries under "series"; InstructionSeriesActivity does this in
        // its item click handler.
        MowerSeries series = getIntent().getParcelableExtra("series");
        String title = series.name;
        setTitle(title);
        ListView lv = (ListView) findViewById(R.id.video_lv);
        lv.setAdapter(new ArrayAdapter<String>(this,R.layout.item_instructions,
                R.id.instruction_tv,series.functions));
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String videoFilePath = (String) parent.getItemAtPosition(position);
        IntentUtils.toActivityWithExtra(this,InstrVideoPlayerActivity.class,"video_path",videoFilePath);
    }
}
