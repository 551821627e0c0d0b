/*
 * Lists the devices bound to an account through a GET whose query map holds the fixed access key,
 * the user name and the password. parseNetworkEntity writes the raw reply to the Android log under
 * the tag GetDeviceListRequest, then builds a DeviceListEntity with
 * ParseUtils.parseDeviceListEntity.
 */
package com.pelralia.sumeidamower.net.https.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.pelralia.sumeidamower.net.https.response.DeviceListEntity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.ParseUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class GetDeviceListRequest extends BaseRequest<DeviceListEntity> {

    private Map<String, String> map = new HashMap<>();

    public GetDeviceListRequest(String userName, String password, ResponseListener<DeviceListEntity> listener) {
        super(Method.GET, listener);

        map.put("accessKey", "YOUR_ACCESS_KEY");
        map.put("userName", userName);
        map.put("password", password);
    }

    @Override
    protected Map<String, String> getQueryParams() throws AuthFailureError {
        return map;
    }

    @Override
    protected DeviceListEntity parseNetworkEntity(String response) throws JSONException {
        // The reply is logged before parsing, so a reply that fails with JSONException is still
        // visible in logcat, prefixed with "json----".
        Log.e("GetDeviceListRequest","json----"+response);
        return ParseUtils.parseDeviceListEntity(response);
    }

    @Override
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return null;
    }

    @Override
    protected String subPath() {
        return "/api/device/list/G-Force";
    }
}
