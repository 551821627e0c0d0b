package com.pelralia.sumeidamower.ui.activity.tutorials;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.domain.Dealer;
import com.pelralia.sumeidamower.ui.activity.BaseActivity;
import com.pelralia.sumeidamower.utils.IOUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The guest's dealer locator: the dealers of assets/dealers.json as markers on the map and as a
 * list under it. A tap on a dealer centres the map on its marker.
 */
public class GoogleMapMarker extends BaseActivity implements OnMapReadyCallback,
        AdapterView.OnItemClickListener {

    private GoogleMap mMap;
    /**
     * Filled together with mPositionList, one entry each per dealer, so row i and marker position
     * i match.
     */
    private List<Dealer> mDealerList = new ArrayList<Dealer>();
    /**
     * The position of the dealer at the same index of mDealerList.
     */
    private List<LatLng> mPositionList = new ArrayList<LatLng>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_google_map_marker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.dealer_locator));
        // Read before the adapter gets the list, so the first draw already holds the dealers.
        parserDealersFromAssets();
        ListView lv = (ListView) findViewById(R.id.dealer_lv);
        // Each row is the dealer's toString: name, "Tele:" line and "Address:" line.
        lv.setAdapter(new ArrayAdapter<Dealer>(this, android.R.layout.simple_list_item_1, mDealerList));
        lv.setOnItemClickListener(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.dealer_map);
        // Markers appear only once the map is ready; the list can be tapped before that.
        mapFragment.getMapAsync(this);
    }

    /**
     * dealers.json is an array of objects with name, tele, address, lat and lng. An IOException or
     * JSONException is only printed, so the list keeps the dealers read before it.
     */
    private void parserDealersFromAssets() {
        try {
            InputStream inputStream = getResources().getAssets().open("dealers.json");
            String json = IOUtils.convertStreamToString(inputStream);
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // getDouble throws on a missing or non-numeric lat or lng before either list
                // grows, so both lists keep the same length.
                mPositionList.add(new LatLng(object.getDouble("lat"), object.getDouble("lng")));
                // optString gives "" for a missing field, so a dealer with a position but no name
                // still gets a row.
                mDealerList.add(new Dealer(object.optString("name"), object.optString("tele"),
                        object.optString("address")));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        for (LatLng position : mPositionList) {
            mMap.addMarker(new MarkerOptions().position(position));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Before the map is ready there is nothing to move.
        if (mMap != null) {
            // position indexes both lists because they stay the same length; the camera jumps to
            // zoom 14 without animation.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mPositionList.get(position), 14.0f));
        }
    }
}
