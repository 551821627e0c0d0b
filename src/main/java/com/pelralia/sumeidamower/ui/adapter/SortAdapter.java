/*
 * Binds a list of Country entries, sorted by sort letter, to rows showing name and dialing code.
 * For each row, getView asks getPositionForSection for the first row with that row's letter and
 * shows the letter header only on that row, so the list must keep each letter's countries
 * together. The language is read once in the constructor, and getCountryName uses it to pick the
 * matching name field.
 */
package com.pelralia.sumeidamower.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.domain.Country;
import com.pelralia.sumeidamower.utils.AppUtils;
import com.pelralia.sumeidamower.utils.LanguageUtil;

import java.util.List;

/**
 * Country list sorted by letter: each row shows the name in the app language and the dialing
 * code, and the first row of a letter also shows that letter as a header.
 */
public class SortAdapter extends BaseAdapter {

    private Context mContext;
    private List<Country> mList;
    private String mLanguage;

    public SortAdapter(Context context, List<Country> list) {
        this.mContext = context;
        this.mList = list;
        // The language is fixed here, so an adapter built before a language change keeps showing
        // the old names.
        this.mLanguage = AppUtils.getLanguage(context);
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
        View itemView = View.inflate(mContext, R.layout.item_country, null);
        TextView tvLetter = (TextView) itemView.findViewById(R.id.country_tv_letter);
        TextView tvName = (TextView) itemView.findViewById(R.id.country_tv_name);
        TextView tvCode = (TextView) itemView.findViewById(R.id.country_tv_code);

        Country country = mList.get(position);
        // The letter header shows only on the first country of its letter.
        if (position == getPositionForSection(country.getSortLetters().charAt(0))) {
            tvLetter.setVisibility(View.VISIBLE);
            tvLetter.setText(country.getSortLetters());
        } else {
            tvLetter.setVisibility(View.GONE);
        }
        tvName.setText(getCountryName(country));
        tvCode.setText(String.format(mContext.getString(R.string.area_code), country.getDialingCode()));
        return itemView;
    }

    /**
     * Returns the position of the first country whose sort letter is the given char, or -1.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            // The char is widened to int for the compare, so callers may pass a char such as 'B'.
            // Only the first character of each sort string counts.
            if (mList.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    private String getCountryName(Country country) {
        // The language checks run in order and the first match wins; a language that none of them
        // matches falls back to getCountryName.
        if (LanguageUtil.INSTANCE.isDE(mLanguage)) {
            return country.getmCountryDeName();
        } else if (LanguageUtil.INSTANCE.isFR(mLanguage)) {
            return country.getmCountryFrName();
        } else if (LanguageUtil.INSTANCE.isSE(mLanguage)) {
            return country.getmCountrySeName();
        } else if (LanguageUtil.INSTANCE.isES(mLanguage)) {
            return country.getmCountryEsName();
        } else if (LanguageUtil.INSTANCE.isIT(mLanguage)) {
            return country.getmCountryItName();
        } else if (LanguageUtil.INSTANCE.isNL(mLanguage)) {
            return country.getmCountryNlName();
        } else if (LanguageUtil.INSTANCE.isPT(mLanguage)) {
            return country.getmCountryPtName();
        } else if (LanguageUtil.INSTANCE.isDK(mLanguage)) {
            return country.getmCountryDaName();
        } else if (LanguageUtil.INSTANCE.isCZ(mLanguage)) {
            return country.getmCountryCZName();
        }
        return country.getCountryName();
    }
}
