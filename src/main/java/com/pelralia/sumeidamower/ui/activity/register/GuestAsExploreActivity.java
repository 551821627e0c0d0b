/*
 * Shows the guest-mode menu and sends taps on its six controls to the dealer map, instruction
 * list, FAQ, about, login and registration screens. onCreate binds the views, makes this activity
 * the click listener for all of them, and then reads a language-specific JSON asset of mower
 * series into mList and seriesList. The asset is a JSON object whose keys are series names and
 * whose values are arrays of function-name strings, and each key becomes one MowerSeries. Only the
 * instruction-videos tap uses the parsed data, and it takes the first series.
 */
package com.pelralia.sumeidamower.ui.activity.register;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.domain.MowerSeries;
import com.pelralia.sumeidamower.ui.activity.BaseActivity;
import com.pelralia.sumeidamower.ui.activity.main.AboutActivity;
import com.pelralia.sumeidamower.ui.activity.tutorials.FaqActivity;
import com.pelralia.sumeidamower.ui.activity.tutorials.GoogleMapMarker;
import com.pelralia.sumeidamower.ui.activity.tutorials.InstructionListActivity;
import com.pelralia.sumeidamower.utils.AppUtils;
import com.pelralia.sumeidamower.utils.IOUtils;
import com.pelralia.sumeidamower.utils.IntentUtils;
import com.pelralia.sumeidamower.utils.LanguageUtil;
import com.pelralia.sumeidamower.widget.MainMenuView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游客模式 页面的主界面
 */
public class GuestAsExploreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 经销商 商家信息的控件
     */
    private MainMenuView mDealerLocator;
    /**
     * 使用说明视频链接的控件
     */
    private MainMenuView mInstructionVideos;
    /**
     * 登陆页面的 控件
     */
    private Button mLogin;
    /**
     * 注册页面的 控件
     */
    private Button mSignUp;
    /**
     * FAQ 常见问题解答 的控件
     */
    private MainMenuView mFAQ;
    /**
     * 跳转到关于我们的页面 控件
     */
    private MainMenuView mAbout;
    /**
     * Series parsed from the video asset, one per top-level JSON key. It is filled once, from
     * onCreate, and read only by the instruction-videos click.
     */
    private List<MowerSeries> mList = new ArrayList<>();
    /**
     * Series names kept in the same order as mList; this class adds to it but never reads it.
     */
    private List<String> seriesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(getResources().getString(R.string.explore_as_guest));
        initView();
        initData();
        initEvent();
        // Parsing runs synchronously inside onCreate, so it has finished before any click can be
        // delivered, even though the listeners were set just before.
        parserMowerseriesFromJson();
    }

    /**
     * Returns the layout resource for this screen; nothing in this class calls it.
     */
    protected int getLayoutResId() {
        return R.layout.activity_guest_as_explore;
    }

    /**
     * 初始化所有界面控件
     */
    private void initView() {
        /** 进入指南地址界面控件 */
        mDealerLocator = (MainMenuView) findViewById(R.id.guest_mmv_dealer_locator);
        /** 进入使用说明视频界面控件 */
        mInstructionVideos = (MainMenuView) findViewById(R.id.guest_mmv_instruction_videos);
        /** 进入FAQ界面界面控件 */
        mFAQ = (MainMenuView) findViewById(R.id.guest_mmv_faq);
        /** 进入关于我们界面控件 */
        mAbout = (MainMenuView) findViewById(R.id.guest_mmv_about);
        /** Login按钮控件 */
        mLogin = (Button) findViewById(R.id.guest_btn_login);
        /** Sign up按钮控件 */
        mSignUp = (Button) findViewById(R.id.guest_btn_sign_up);
    }

    /**
     * 初始化数据
     */
    private void initData() {
    }

    /**
     * 初始化事件监听
     */
    private void initEvent() {
        // All six controls share this activity's onClick, which dispatches on the view id.
        mDealerLocator.setOnClickListener(this);
        mInstructionVideos.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mFAQ.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mSignUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guest_mmv_dealer_locator:
                //dealer and locator
                IntentUtils.toActivity(GuestAsExploreActivity.this, GoogleMapMarker.class);
                break;
            case R.id.guest_mmv_instruction_videos:
                // Passes the first parsed series under the "series" key. mList is filled only by
                // parserMowerseriesFromJson, so this needs the asset to have yielded at least one
                // series.
                IntentUtils.toActivityWithExtra(GuestAsExploreActivity.this, InstructionListActivity.class, "series", mList.get(0));
                break;
            case R.id.guest_mmv_faq://FAQ  Frequently
                // Asked Questions
                IntentUtils.toActivity(GuestAsExploreActivity.this, FaqActivity.class);
                break;
            case R.id.guest_mmv_about:
                //About us
                IntentUtils.toActivity(GuestAsExploreActivity.this, AboutActivity.class);
                break;
            case R.id.guest_btn_login:
                IntentUtils.toActivity(GuestAsExploreActivity.this, LoginActivity.class);
                break;
            case R.id.guest_btn_sign_up:
                IntentUtils.toActivity(GuestAsExploreActivity.this, RegisterCountryActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Picks an asset file name from the app language, reads it into a string and turns each
     * top-level key into a MowerSeries holding that key's string array as its functions.
     */
    private void parserMowerseriesFromJson() {
        try {
            String json;
            String language = AppUtils.getLanguage(this);
            Log.i("TAG","language :"+language);
            // Default asset when no language check matches. The checks run in order and the first
            // match wins, e.g. a language for which isFR is true yields video_fr_rFR.json.
            String videofile = "video.json";
            if (LanguageUtil.INSTANCE.isDE(language)) {
                videofile = "video_de_rDE.json";
            }else if (LanguageUtil.INSTANCE.isFR(language)){
                videofile = "video_fr_rFR.json";
            }else if (LanguageUtil.INSTANCE.isSE(language)){
                videofile = "video_sv_rSE.json";
            }else if (LanguageUtil.INSTANCE.isES(language)){
                videofile = "video_es_rES.json";
            }else if (LanguageUtil.INSTANCE.isIT(language)){
                videofile = "video_it_rIT.json";
            }else if (LanguageUtil.INSTANCE.isNL(language)){
                videofile = "video_nl_rNL.json";
            }else if (LanguageUtil.INSTANCE.isPT(language)){
                videofile = "video_pt_rPT.json";
            } else if (LanguageUtil.INSTANCE.isDK(language)) {
                videofile = "video_da_rDK.json";
            } else if (LanguageUtil.INSTANCE.isCZ(language)) {
                videofile = "video_cs_rCZ.json";
            }
            // Opens the file from the app's assets; a missing file throws IOException, which is
            // caught below and leaves both lists empty.
            InputStream in = getResources().getAssets().open(videofile);
            json = IOUtils.convertStreamToString(in);
            JSONObject jsonObject = new JSONObject(json);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                seriesList.add(key);
                MowerSeries series = new MowerSeries();
                series.name = key;
                series.functions = new ArrayList<>();
                // Each value must be a JSON array of strings; any other type fails this cast or
                // the one below with ClassCastException, which neither catch clause handles.
                JSONArray value = (JSONArray) jsonObject.get(key);
                for (int j = 0; j < value.length(); j++) {
                    String function = (String) value.get(j);
                    series.functions.add(function);
                }
                // A series is appended only after all its functions are read, so a JSONException
                // partway through drops that series but keeps the ones added before it.
                mList.add(series);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
