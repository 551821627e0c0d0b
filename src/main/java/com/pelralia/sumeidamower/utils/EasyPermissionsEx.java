/*
 * Wraps the support library's runtime-permission calls in static helpers. hasPermissions checks a
 * set of permissions. requestPermissions either asks directly or first shows a rationale dialog
 * whose OK button asks. somePermissionPermanentlyDenied spots a refusal the system will no longer
 * prompt for, and goSettings2Permissions opens this app's settings page. The permanent-denial test
 * only means something after a request has been refused, because
 * shouldShowRequestPermissionRationale is also false before the first request.
 */
package com.pelralia.sumeidamower.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions: check, request (explaining first when the system asks for a rationale),
 * and send the user to the app's settings once a permission is denied for good. The results
 * arrive in the activity's onRequestPermissionsResult.
 */
public class EasyPermissionsEx {

    private EasyPermissionsEx() {
    }

    /**
     * Stops at the first permission that is not granted. With no permissions passed, the loop is
     * skipped and the answer is true.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(final Activity activity, String rationale,
                                          final int requestCode, final String... perms) {
        // A rationale is shown if at least one permission wants one; once showRationale is true,
        // the short-circuiting OR stops querying the remaining permissions.
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale = showRationale || ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (!showRationale) {
            // No rationale is needed, so the request goes out at once and its answer arrives in
            // the activity's onRequestPermissionsResult under requestCode.
            ActivityCompat.requestPermissions(activity, perms, requestCode);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only OK sends the request. Cancel has a null listener and just dismisses
                        // the dialog, so onRequestPermissionsResult is not called at all in that
                        // case.
                        ActivityCompat.requestPermissions(activity, perms, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * @return true when one of the permissions is denied and the system will no longer ask for it
     * ("don't ask again")
     */
    public static boolean somePermissionPermanentlyDenied(Activity activity, String[] perms) {
        for (String perm : perms) {
            // Not granted and no rationale wanted is read as "don't ask again"; one such
            // permission is enough to return true.
            if (!hasPermissions(activity, perm)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 提示用户去设置中授权：确定后打开本应用的设置页
     */
    public static void goSettings2Permissions(final Activity activity, String rationale,
                                              String positiveButton, final int requestCode) {
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        // Started for a result with requestCode so that the activity learns, in
                        // onActivityResult, when the user is back from the settings page and can
                        // check the permissions again.
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
