/*
 * Shows the instruction video series read from the video.json asset and opens the function list of
 * the tapped one. parserMowerseriesFromJson runs in onCreate before the adapter is attached. In
 * one pass it fills seriesList with the names the ListView shows and mList with MowerSeries
 * objects carrying each name and its function strings. onItemClick uses the tapped row position as
 * an index into mList and passes that MowerSeries to InstructionListActivity as a Parcelable
 * extra.
 */
package com.pelralia.sumeidamower.ui.activity.tutorials;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.domain.MowerSeries;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;
import com.pelralia.sumeidamower.utils.IOUtils;
import com.pelralia.sumeidamower.utils.IntentUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstructionSeriesActivity extends BaseGpsErrorActivity
        implements AdapterView.OnItemClickListener{

    /**
     * MowerSeries objects appended in the same order as their names in seriesList, so a row
     * position selects its series.
     */
    private List<MowerSeries> mList;
    /**
     * Row labels for the ArrayAdapter; holds the same names as the entries of mList.
     */
    private List<String> seriesList;

    /**
     * Both lists are created here so they exist before onCreate parses into them.
     */
    public InstructionSeriesActivity(){
        mList = new ArrayList<MowerSeries>();
        seriesList = new ArrayList<String>();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_instr_mower_series;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getResources().getString(R.string.instruction_videos);
        setTitle(title);
        ListView lv = (ListView) findViewById(R.id.series_lv);
        // Parsing must finish before setAdapter so the adapter starts with every parsed series
        // name.
        parserMowerseriesFromJson();
        lv.setAdapter(new ArrayAdapter<String>(this,R.layout.item_instructions, R.id.instruction_tv,seriesList));
        lv.setOnItemClickListener(this);

    }

    private void initMowerSeries(){
        try{
            Locale locale = getResources().getConfiguration().locale;
            String language = locale.getCountry();
            Log.i("TAG","language :" + language );
            String fileName = "Instructions.json";
            if(language.endsWith("DE")){
                fileName = "Instructions_de_rDE.json";
            } else if(language.endsWith("FR")){
                fileName = "Instructions_fr_rFR.json";
            } else if (language.endsWith("SE")){
                fileName = "Instructions_sv_rSE.json";
            } else if (language.endsWith("ES")){
                fileName = "Instructions_es_rES.json";
            } else if(language.endsWith("IT")){
                fileName = "Instructions_it_rIT.json";
            } else if(language.endsWith("NL")){
                fileName = "Instructions_nl_rNL.json";
            } else if(language.endsWith("PT")){
                fileName = "Instructions_pt_rPT.json";
            } else if(language.endsWith("DK")){
                fileName = "Instructions_da_rDK.json";
            } else if(language.endsWith("CZ")){
                fileName = "Instructions_cs_rCZ.json";
            }

            InputStream inputStream = getResources().getAssets().open(fileName);
            String json = IOUtils.convertStreamToString(inputStream);
            JSONArray mowerSeriesArray = new JSONArray(json);
            for (int i = 0; i < mowerSeriesArray.length(); i++){
                JSONObject seriesObject = (JSONObject) mowerSeriesArray.opt(i);
                MowerSeries series = new MowerSeries();
                series.name = seriesObject.optString("series");
                seriesList.add(series.name);
                JSONArray functions = seriesObject.optJSONArray("functions");
                series.functions = new ArrayList<String>();
                for ( int j = 0; j < functions.length(); j++){
                    String function = (String) functions.opt(j);
                    series.functions.add(function);
                }
                mList.add(series);
            }
        } catch (IOException e){
            e.printStackTrace();
        } catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Expects video.json to be one object whose keys are series names and whose values are arrays
     * of strings; e.g. {"S1":["a.mp4","b.mp4"]} yields a row S1 with two functions. Rows follow
     * the order returned by the keys iterator. Each entry is cast to String, so the arrays must
     * hold only strings.
     */
    private void parserMowerseriesFromJson(){
        try{
            InputStream inputStream = getResources().getAssets().open("video.json");
            String json = IOUtils.convertStreamToString(inputStream);
            JSONObject seriesObject = new JSONObject(json);
            Iterator<String> keys = seriesObject.keys();
            while (keys.hasNext()){
                String key = keys.next();
                seriesList.add(key);
                MowerSeries series = new MowerSeries();
                series.name = key;
                 series.functions = new ArrayList<String>();
                JSONArray functions = (JSONArray) seriesObject.get(key);
                for ( int j = 0; j < functions.length(); j++){
                    String function = (String) functions.get(j);
                    series.functions.add(function);
                }
                mList.add(series);
            }
        } catch (IOException e){
            e.printStackTrace();
        } catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * position is the tapped row, and it indexes mList because each key was appended to seriesList
     * and its series to mList in the same loop pass.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // InstructionListActivity reads the series back with getParcelableExtra.
        IntentUtils.toActivityWithExtra(this,InstructionListActivity.class,"series",mList.get(position));
    }
}
