/*
 * Loads one device's details with a GET whose query carries the fixed access key, the caller's
 * user name and password, and the serial number. ParseUtils.parseDeviceInfoEntity turns the reply
 * into a DeviceInfoEntity. getPostParams returns null because all fields are in the query map.
 */
package com.pelralia.sumeidamower.net.https.request;

import com.android.volley.AuthFailureError;
import com.pelralia.sumeidamower.net.https.response.DeviceInfoEntity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.ParseUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class GetDeviceInfoRequest extends BaseRequest<DeviceInfoEntity> {

    private HashMap<String,String> map = new HashMap<>();

    public GetDeviceInfoRequest(String userName, String password, String deviceSN, ResponseListener<DeviceInfoEntity> listener){
        super(Method.GET,listener);
        // Credentials are passed in by the caller rather than read from UserPreference, so the
        // caller decides which form of the password is sent.
        map.put("accessKey","YOUR_ACCESS_KEY");
        map.put("userName",userName);
        map.put("password",password);
        map.put("deviceSN",deviceSN);
    }

    @Override
    protected Map<String, String> getQueryParams() throws AuthFailureError {
        return map;
    }

    @Override
    protected DeviceInfoEntity parseNetworkEntity(String response) throws JSONException {
        return ParseUtils.parseDeviceInfoEntity(response);
    }

    @Override
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return null;
    }

    @Override
    protected String subPath() {
        return "/api/device/get/G-Force";
    }
}
