/*
 * Shows a mower's position as a marker on a Google map. The "location" extra is parsed into
 * mMowerPosition. The map is requested only when Play services are available, and onMapReady adds
 * a draggable marker. After the map view's first layout, the camera moves to the mower at zoom 14.
 * If the extra is missing or malformed, the map stays at its default view with no marker.
 */
package com.pelralia.sumeidamower.ui.activity.mower;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MowerLocationActivity extends BaseGpsErrorActivity implements
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnMarkerDragListener, OnMapReadyCallback {

    private GoogleMap mMap;
    public static final LatLng NANJING = new LatLng(32.1668499, 118.6968605);
    /**
     * Null when the extra is absent, has no comma, or does not split into exactly two parts.
     */
    private LatLng mMowerPosition;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mower_location;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String location = intent.getStringExtra("location");
        setTitle(getResources().getString(R.string.mower_location));
        // location is "longitude,latitude"
        if (!TextUtils.isEmpty(location) && location.contains(",")) {
            String[] split = location.split(",");
            // A value like "1,2,3" has three parts and shows the failure toast. A value with no
            // comma shows nothing.
            if (split.length == 2) {
                // "118.69,32.16" gives latitude 32.16 and longitude 118.69, because the second
                // part is the latitude.
                mMowerPosition = new LatLng(Double.valueOf(split[1]), Double.valueOf(split[0]));
            } else {
                Toast.makeText(this, getResources().getString(R.string.get_fail), Toast.LENGTH_LONG).show();
            }
        }
        // The map is loaded only when Play services are available. Otherwise
        // checkGooglePlayServices may show its error dialog.
        if (checkGooglePlayServices(this)) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mower_location);
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Without a position, no marker, listeners or camera move are set up.
        if (mMowerPosition == null) {
            return;
        }
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        addMarkersToMap(mMowerPosition);
        mMap.setContentDescription(getResources().getString(R.string.map_with_lots_of_markers));
        mMap.setOnMarkerClickListener(this);
        mMap.setOnInfoWindowClickListener(this);
        mMap.setOnMarkerDragListener(this);
        final View mapView = getSupportFragmentManager().findFragmentById(R.id.mower_location).getView();
        if (mapView.getViewTreeObserver().isAlive()) {
            // The camera move waits for the map view's first layout, and the listener removes
            // itself so the move runs only once.
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi") // We check which build version we are using.
                @Override
                public void onGlobalLayout() {
                    // Before API 16, the removal method has the older name
                    // removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mMowerPosition, 14.0f));
                }
            });
        }

    }

    private void addMarkersToMap(LatLng location) {
        mMap.addMarker(new MarkerOptions()
                .position(location)
                .draggable(true)
                .icon(BitmapDescriptorFactory.defaultMarker(210f)));
    }

    /**
     * Returns true only for SUCCESS. For the four listed codes it shows the library's error
     * dialog, and cancelling that dialog finishes the activity. Any other failure code returns
     * false with no dialog.
     */
    public boolean checkGooglePlayServices(final Activity activity) {
        boolean checked;
        int googlePlayErrorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (googlePlayErrorCode != ConnectionResult.SUCCESS) {
            checked = false;
            switch (googlePlayErrorCode) {
                case ConnectionResult.SERVICE_MISSING:
                case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                case ConnectionResult.SERVICE_DISABLED:
                case ConnectionResult.SERVICE_INVALID:
                    Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(googlePlayErrorCode, activity, 0,
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    activity.finish();
                                }
                            });
                    errorDialog.show();
                    break;
            }
        } else {
            checked = true;
        }
        return checked;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker click behaviour.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    /**
     * The dragged position is not stored, so a drag changes only what is on screen.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {

    }
}
