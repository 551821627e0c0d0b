/*
 * Shows a GPS error dialog only while the activity is in the foreground: the receiver is
 * registered in onResume and unregistered in onPause, so only the resumed screen reacts to an
 * ACTION_GPS_ERROR broadcast. The handler runs on the UI thread and takes the device name from the
 * broadcast extras. It keeps at most one ShowInfoDialog open at a time.
 */
package com.pelralia.sumeidamower.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.ui.dialog.ShowInfoDialog;

public abstract class BaseGpsErrorActivity extends BaseActivity {
    private static final String TAG = "BaseGpsErrorActivity";

    /**
     * Holds its own infoDialog; while that is non-null, further broadcasts show nothing, and only
     * the confirm button clears it.
     */
    private BroadcastReceiver gpsErrorBroadcastReceiver = new BroadcastReceiver() {
        private ShowInfoDialog infoDialog;

        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent.getAction().equals("ACTION_GPS_ERROR")) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the dialog once the activity is finishing.
                            if (isFinishing()) {
                                return;
                            }
                            String deviceName = "";
                            //当前设备名称
                            Bundle bundle = intent.getExtras();
                            if (bundle != null) {
                                String device = bundle.getString("EXTRA_DEVICE");
                                if (device != null) {
                                    // EXTRA_DEVICE is comma separated and the second field is the
                                    // name: "12,Mower A" gives "Mower A", while "12" alone leaves
                                    // the title empty.
                                    String[] devices = device.split(",");
                                    if (devices != null && devices.length > 1) {
                                        deviceName = devices[1];
                                    }
                                }
                            }

                            if (infoDialog == null) {
                                infoDialog = new ShowInfoDialog();
                                infoDialog.setOnConfirmedClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        infoDialog.dismiss();
                                        infoDialog = null;
                                    }
                                });
                                String msg = getResources().getString(R.string.str_gps_error);
                                if (deviceName.equals("")) {
                                    deviceName = "";
                                }
                                infoDialog.setMsg(msg);
                                infoDialog.setTitle(deviceName);
                                infoDialog.show(getFragmentManager(), TAG);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerGpsErrorBroadcastReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay balanced.
        unregisterReceiver(gpsErrorBroadcastReceiver);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    private void registerGpsErrorBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_GPS_ERROR");
        registerReceiver(gpsErrorBroadcastReceiver, intentFilter);
    }
}
