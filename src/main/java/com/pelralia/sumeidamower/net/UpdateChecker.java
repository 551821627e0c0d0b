package com.pelralia.sumeidamower.net;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the newest app version and, when it is newer than the installed one, offers
 * it in a dialog whose button opens the download link.
 * The reply: {"success":true, "errorCode":0, "errorMsg":"", "versionCode":2, "versionName":"1.1",
 * "url":"https://..."}.
 */
public class UpdateChecker {

    private UpdateChecker() {
    }

    /**
     * Quiet when the check fails or the app is up to date.
     */
    public static void checkForDialog(final Activity activity, String url) {
        // Volley calls both listeners on the main thread, so the dialog can be built straight from
        // them.
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    // optBoolean gives false and optInt gives 0 when a key is missing, so a reply
                    // without either shows no dialog.
                    if (root.optBoolean("success") && root.optInt("versionCode") > getVersionCode(activity)) {
                        showDialog(activity, root.optString("versionName"), root.optString("url"));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only printed; no dialog is shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No network or no answer: the check is skipped until the next start.
            }
        });
        // Not cached, so each check asks the server again instead of reusing an older reply.
        request.setShouldCache(false);
        VolleyPlus.getInstance().enqueue(request);
    }

    private static int getVersionCode(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 makes any positive versionCode from the server count as newer.
            return 0;
        }
    }

    private static void showDialog(final Activity activity, String versionName, final String downloadUrl) {
        // The reply may come after the activity began closing; showing a dialog on it then can
        // throw.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.update_checker_title)
                .setMessage(activity.getString(R.string.update_checker_message, versionName))
                .setPositiveButton(R.string.update_checker_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The link opens in whatever app handles it, usually a browser.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                    }
                })
                .setNegativeButton(R.string.update_checker_later, null)
                .show();
    }
}
