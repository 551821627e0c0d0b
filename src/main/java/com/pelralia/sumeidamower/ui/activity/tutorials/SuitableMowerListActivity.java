package com.pelralia.sumeidamower.ui.activity.tutorials;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.domain.Automower;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;
import com.pelralia.sumeidamower.ui.adapter.AutomowerAdapter;
import com.pelralia.sumeidamower.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the mowers for the area class passed as "switch_type". A tap opens the mower's page, a
 * long press zooms its picture.
 */
public class SuitableMowerListActivity extends BaseGpsErrorActivity
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private List<Automower> mList = new ArrayList<Automower>();
    private AutomowerAdapter mAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_suitable_mower_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.suitable_automower));
        // switch_type must be 1 to 4, or subList throws. The default of 1 shows all four mowers,
        // and 3 shows only Mower 2500 and Mower 3500.
        initData(getIntent().getIntExtra("switch_type", 1));
        GridView gv = (GridView) findViewById(R.id.suitable_gv_mower);
        // The adapter holds mList itself. It is filled before this point, so no change notice is
        // needed.
        mAdapter = new AutomowerAdapter(this, mList);
        gv.setAdapter(mAdapter);
        gv.setOnItemClickListener(this);
        gv.setOnItemLongClickListener(this);
    }

    /**
     * The mowers are ordered by the area they cut, one for each switch_type. Type n (1 to 4) leaves
     * out the first n - 1, which cut less than the entered area; 4 leaves only the largest.
     */
    private void initData(int switchType) {
        List<Automower> all = new ArrayList<Automower>();
        all.add(new Automower(R.drawable.mower_1500, "Mower 1500", "1500", "1500", "", "", "", ""));
        all.add(new Automower(R.drawable.mower_2000, "Mower 2000", "2000", "2000", "", "", "", ""));
        all.add(new Automower(R.drawable.mower_2500, "Mower 2500", "2500", "2500", "", "", "", ""));
        all.add(new Automower(R.drawable.mower_3500, "Mower 3500", "3500", "3500", "", "", "", ""));
        // addAll copies the elements, so mList doesn't stay a view backed by the local list.
        mList.addAll(all.subList(switchType - 1, all.size()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mList, the same list the grid shows.
        IntentUtils.toActivityWithExtra(this, MowerDetailActivity.class, "auto_mower", mList.get(position));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        mAdapter.setViewPagerAndZoom(view.findViewById(R.id.automower_img), position);
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
