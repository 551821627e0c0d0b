/*
 * Shows four menu entries and opens one screen for each. This activity is the single click
 * listener of all four entries, and onClick picks the target screen by the tapped view's id. Each
 * entry only starts its screen through IntentUtils and passes nothing along.
 */
package com.pelralia.sumeidamower.ui.activity.tutorials;

import android.os.Bundle;
import android.view.View;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;
import com.pelralia.sumeidamower.utils.IntentUtils;
import com.pelralia.sumeidamower.widget.MainMenuView;

/**
 * The drawer's info menu: instruction videos, FAQ, suitable mower and accessories.
 */
public class TutorialsActivity extends BaseGpsErrorActivity implements View.OnClickListener {

    private MainMenuView mInstructionVideos;
    private MainMenuView mFaq;
    private MainMenuView mSuitableMower;
    private MainMenuView mAccessories;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tutorials;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.information));
        mInstructionVideos = (MainMenuView) findViewById(R.id.tutorials_mmv_instruction_videos);
        mFaq = (MainMenuView) findViewById(R.id.tutorials_mmv_faq);
        mSuitableMower = (MainMenuView) findViewById(R.id.tutorials_mmv_suitable_mower);
        mAccessories = (MainMenuView) findViewById(R.id.tutorials_mmv_accessories);
        // All four entries share this activity as listener, so a new entry needs both a listener
        // set here and a case in onClick.
        mInstructionVideos.setOnClickListener(this);
        mFaq.setOnClickListener(this);
        mSuitableMower.setOnClickListener(this);
        mAccessories.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids that have no case fall to default and do nothing, so a view wired to this listener
        // without a matching case is ignored.
        switch (v.getId()) {
            case R.id.tutorials_mmv_instruction_videos:
                IntentUtils.toActivity(this, InstructionSeriesActivity.class);
                break;
            case R.id.tutorials_mmv_faq:
                IntentUtils.toActivity(this, FaqActivity.class);
                break;
            case R.id.tutorials_mmv_suitable_mower:
                IntentUtils.toActivity(this, SuitableMowerActivity.class);
                break;
            case R.id.tutorials_mmv_accessories:
                IntentUtils.toActivity(this, AccessoriesActivity.class);
                break;
            default:
                break;
        }
    }
}
