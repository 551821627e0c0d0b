/*
 * Turns an area typed as a whole number into one of four size classes and opens
 * SuitableMowerListActivity with that class as the "switch_type" extra. Empty or non-numeric input
 * shows a toast and keeps the user on this screen.
 */
package com.pelralia.sumeidamower.ui.activity.tutorials;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;
import com.pelralia.sumeidamower.utils.AppToast;
import com.pelralia.sumeidamower.utils.IntentUtils;

public class SuitableMowerActivity extends BaseGpsErrorActivity implements View.OnClickListener{

    private EditText mEtArea;
    private Button mTvNext;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_suitable_mower;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getResources().getString(R.string.suitable_automower);
        setTitle(title);
        mEtArea = (EditText) findViewById(R.id.suitable_et_area);
        mTvNext = (Button) findViewById(R.id.suitable_tv_next);
        mTvNext.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Only the next button is handled; any other id falls through to default.
        switch (v.getId()){
            case R.id.suitable_tv_next:
                switchToSelectAutoMower();
                break;
            default:
                break;
        }
    }

    private void switchToSelectAutoMower() {
        String areaText = mEtArea.getText().toString();
        if (TextUtils.isEmpty(areaText)){
            AppToast.showToastShort(this,getResources().getString(R.string.please_type_area_first));
            return;
        }
        // Input that is not an integer, or that overflows int, is asked for again like empty input.
        Integer result;
        try {
            result = Integer.valueOf(areaText);
        } catch (NumberFormatException e) {
            AppToast.showToastShort(this,getResources().getString(R.string.please_type_area_first));
            return;
        }
        // Bands: up to 1500 gives 1, including zero and negative values; 1501 to 2000 gives 2;
        // 2001 to 2500 gives 3; anything larger gives 4. For example, 1800 fails the first test
        // and passes the second, so type 2 is sent.
        if ( result <= 1500) {
            IntentUtils.toActivityWithExtra(this,SuitableMowerListActivity.class,"switch_type",1);
        } else if(result >= 1501 && result <= 2000){
            IntentUtils.toActivityWithExtra(this,SuitableMowerListActivity.class,"switch_type",2);
        } else if (result >= 2001 && result <= 2500){
            IntentUtils.toActivityWithExtra(this,SuitableMowerListActivity.class,"switch_type",3);
        } else {
            IntentUtils.toActivityWithExtra(this,SuitableMowerListActivity.class,"switch_type",4);
        }
    }
}
