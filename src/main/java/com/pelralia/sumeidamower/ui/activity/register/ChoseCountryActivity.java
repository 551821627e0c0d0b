/*
 * Shows countries read from the CountryList.xml asset and returns the tapped one to the caller.
 * filledData gives each country a sort letter: the first letter of its name in the app language,
 * or "#" when that letter is not A–Z. The list is then sorted with PinyinComparator. Touching the
 * SideBar jumps to the first entry for that letter through the adapter's section lookup. Choosing
 * an entry puts the Country into the launching Intent under COUNTRY and finishes with RESULT_OK.
 */
package com.pelralia.sumeidamower.ui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.domain.Country;
import com.pelralia.sumeidamower.parser.CharacterParser;
import com.pelralia.sumeidamower.parser.PinyinComparator;
import com.pelralia.sumeidamower.parser.PullCountryParser;
import com.pelralia.sumeidamower.ui.activity.BaseActivity;
import com.pelralia.sumeidamower.ui.adapter.SortAdapter;
import com.pelralia.sumeidamower.utils.AppUtils;
import com.pelralia.sumeidamower.utils.LanguageUtil;
import com.pelralia.sumeidamower.widget.SideBar;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChoseCountryActivity extends BaseActivity implements SideBar.OnTouchLetterChangedListener,
        AdapterView.OnItemClickListener {

    private ListView mListView;
    private SideBar mSideBar;
    private TextView mIndicator;
    private List<Country> mCountryList;
    /**
     * Extra key under which the chosen Country is returned.
     */
    public static final String COUNTRY = "country";
    private SortAdapter mAdapter;
    private CharacterParser mCharacterParser;
    private PinyinComparator mPinyinComparator;
    /**
     * Read once in initData; filledData uses it to choose which localized name supplies the sort
     * letter.
     */
    private String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.country_region));
        initView();
        initData();
        initEvent();

    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.country_lv_country);
        mSideBar = (SideBar) findViewById(R.id.sidrbar);
        mIndicator = (TextView) findViewById(R.id.letter_indicator);

    }

    private void initData() {
        // Must be set before filledData runs, because it picks the name field used for sort
        // letters.
        language = AppUtils.getLanguage(this);

        mCharacterParser = CharacterParser.getInstance();
        mPinyinComparator = new PinyinComparator();
        //解析数据
        try{
            InputStream is = getAssets().open("CountryList.xml");
            mCountryList = new PullCountryParser().parser(is);
            // Sort letters are assigned before the list is sorted and handed to the adapter.
            mCountryList = filledData(mCountryList);
        }catch(Exception e){
            e.printStackTrace();
        }

        Collections.sort(mCountryList, new PinyinComparator());
        mAdapter = new SortAdapter(this,mCountryList);
        mListView.setAdapter(mAdapter);

    }

    private void initEvent() {
        mSideBar.setTextView(mIndicator);
        mSideBar.setListener(this);
        //ListView 的点击事件
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        //该字母首次出现的位置
        int position = mAdapter.getPositionForSection(s.charAt(0));
        if (position != -1){
            mListView.setSelection(position);
        }else {
            mListView.setSelection(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Country country = (Country) parent.getItemAtPosition(position);
        if (country != null){
           // Reuses the Intent that started this activity, so the caller reads the chosen Country
           // under COUNTRY in its result.
           Intent intent = getIntent();
            intent.putExtra(COUNTRY,country);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    /**
     * 为ListView填充数据
     */
    private List<Country> filledData(List<Country> data) {
        // Returns a new list, but the Country objects themselves are changed in place.
        List<Country> mSortCountryList = new ArrayList<Country>();
        for(int i=0; i<data.size(); i++){
            Country countryModel = data.get(i);
            String name = countryModel.getCountryName();
            // Keeps the first character and lowercases the rest, e.g. "GERMANY" becomes "Germany".
            String countryEnName = name.replace(name.substring(1,name.length()),name.substring(1,name.length()).toLowerCase());
            countryModel.setCountryName(countryEnName);
            String sortString = "";
            // The name field is chosen by the first LanguageUtil check that matches (DE, FR, SE,
            // ES, IT, NL, PT, DK, CZ, in that order); any other language uses the recased default
            // name.
            if (LanguageUtil.INSTANCE.isDE(language)){
                sortString = data.get(i).getmCountryDeName().substring(0, 1).toUpperCase();
            } else if (LanguageUtil.INSTANCE.isFR(language)){
               sortString =  data.get(i).getmCountryFrName().substring(0,1).toUpperCase();
            } else if (LanguageUtil.INSTANCE.isSE(language)){
                sortString =  data.get(i).getmCountrySeName().substring(0,1).toUpperCase();
            } else if (LanguageUtil.INSTANCE.isES(language)){
                sortString =  data.get(i).getmCountryEsName().substring(0,1).toUpperCase();
            } else if (LanguageUtil.INSTANCE.isIT(language)){
                sortString =  data.get(i).getmCountryItName().substring(0,1).toUpperCase();
            } else if (LanguageUtil.INSTANCE.isNL(language)){
                sortString =  data.get(i).getmCountryNlName().substring(0,1).toUpperCase();
            }else if (LanguageUtil.INSTANCE.isPT(language)){
                sortString =  data.get(i).getmCountryPtName().substring(0,1).toUpperCase();
            }else if (LanguageUtil.INSTANCE.isDK(language)){
                sortString =  data.get(i).getmCountryDaName().substring(0,1).toUpperCase();
            }else if (LanguageUtil.INSTANCE.isCZ(language)){
                sortString =  data.get(i).getmCountryCZName().substring(0,1).toUpperCase();
            }else {
                sortString =  data.get(i).getCountryName().substring(0,1).toUpperCase();
            }
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                countryModel.setSortLetters(sortString.toUpperCase());
            } else {
                countryModel.setSortLetters("#");
            }
            mSortCountryList.add(countryModel);
        }
        return mSortCountryList;

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_country_choose;
    }
}
