// Stand-in for Play services' GooglePlayServicesUtil, not the vendor's code: Play services are
// always reported available here; the error dialog is a plain one that names the code.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS here, unlike Play services, which checks the device.
        return ConnectionResult.SUCCESS;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode,
                                        DialogInterface.OnCancelListener cancelListener) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setOnCancelListener(cancelListener)
                .create();
    }
}
