/*
 * Shows an FAQ screen built from a JSON asset chosen by the app language. onCreate fills mFaqList
 * synchronously through parserFaqQuestionFromAssets. Only after that does it hand the list to a
 * FaqRecyclerAdapter on a vertical RecyclerView with dividers. The parser flattens the asset into
 * one list where each section title row is followed by that section's question rows, so the
 * adapter receives headers and entries interleaved in document order.
 */
package com.pelralia.sumeidamower.ui.activity.tutorials;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.domain.Faq;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;
import com.pelralia.sumeidamower.ui.adapter.FaqRecyclerAdapter;
import com.pelralia.sumeidamower.utils.AppUtils;
import com.pelralia.sumeidamower.utils.DividerItemDecoration;
import com.pelralia.sumeidamower.utils.IOUtils;
import com.pelralia.sumeidamower.utils.LanguageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqActivity extends BaseGpsErrorActivity{

    /**
     * Flat row list shared by the parser and the adapter; it is filled before the adapter is
     * created, and nothing in this class adds to it afterwards.
     */
    private List<Faq> mFaqList = new ArrayList<Faq>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_faq;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getResources().getString(R.string.faq);
        setTitle(title);
        // Parsing runs before the adapter is built so the adapter starts with an already filled
        // list; if parsing fails part way, the screen shows whatever rows were added before the
        // error.
        parserFaqQuestionFromAssets();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        DividerItemDecoration decoration = new DividerItemDecoration(this);
        recyclerView.addItemDecoration(decoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        FaqRecyclerAdapter faqAdapter = new FaqRecyclerAdapter(this,mFaqList);
        recyclerView.setAdapter(faqAdapter);

    }

    /**
     * Picks the asset name by testing the language against each LanguageUtil check in turn, where
     * the first match wins, and falls back to Faq.json for any other language. The asset must be
     * an object whose "faq" array holds objects with "Section" and "Content".
     */
    private void parserFaqQuestionFromAssets (){
        try{
            String language = AppUtils.getLanguage(this);
            Log.i("TAG", "language :" + language);
            String fileName = "Faq.json";
            if(LanguageUtil.INSTANCE.isDE(language)){
                fileName = "Faq_de_rDE.json";
            } else if (LanguageUtil.INSTANCE.isFR(language)){
                fileName = "Faq_fr_rFR.json";
            } else if (LanguageUtil.INSTANCE.isSE(language)){
                fileName = "Faq_sv_rSE.json";
            } else if (LanguageUtil.INSTANCE.isDK(language)){
                fileName = "Faq_da_rDK.json";
            } else if (LanguageUtil.INSTANCE.isES(language)){
                fileName = "Faq_es_rES.json";
            } else if (LanguageUtil.INSTANCE.isIT(language)){
                fileName = "Faq_it_rIT.json";
            } else if (LanguageUtil.INSTANCE.isNL(language)){
                fileName = "Faq_nl_rNL.json";
            } else if (LanguageUtil.INSTANCE.isPT(language)){
                fileName = "Faq_pt_rPT.json";
            } else if (LanguageUtil.INSTANCE.isCZ(language)){
                fileName = "Faq_cs_rCZ.json";
            }
            InputStream inputStream = getResources().getAssets().open(fileName);
            String json = IOUtils.convertStreamToString(inputStream);
            JSONObject root = new JSONObject(json);
            JSONArray array = root.getJSONArray("faq");
            for (int i = 0; i < array.length(); i++){
                JSONObject object = (JSONObject) array.get(i);
                String section = object.optString("Section");
                // Each section contributes a row built with 0 and an empty answer, placed ahead of
                // that section's question rows built with 1.
                mFaqList.add(new Faq(0,"",section));
                // Content is read with optString and parsed again, which accepts either an
                // embedded array or a string holding array text; a missing key yields an empty
                // string, whose JSONException ends parsing.
                String content = object.optString("Content");
                JSONArray contentArray = new JSONArray(content);
                for (int j = 0; j < contentArray.length(); j++) {
                    JSONObject contentObject = (JSONObject) contentArray.get(j);
                    String answer = contentObject.optString("Answer");
                    String question =  contentObject.optString("Question");
                    mFaqList.add(new Faq(1,answer,question));
                }
            }
        } catch (IOException e){
            e.printStackTrace();
        } catch (JSONException e){
            e.printStackTrace();
        }

    }

}
