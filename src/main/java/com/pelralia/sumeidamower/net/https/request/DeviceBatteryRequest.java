/*
 * Posts a device serial number with the caller's credentials to the working-time update endpoint
 * and reads the reply as a BatteryEntity. The constructor fills one map that getPostParams
 * returns. parseNetworkEntity logs the raw reply and then passes it to
 * ParseUtils.parseBatteryEntity.
 */
package com.pelralia.sumeidamower.net.https.request;

import com.android.volley.AuthFailureError;
import com.pelralia.sumeidamower.net.https.response.BatteryEntity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.ParseUtils;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class DeviceBatteryRequest extends BaseRequest<BatteryEntity> {

    private HashMap<String, String> map = new HashMap<>();

    public DeviceBatteryRequest(String userName, String password, String deviceSN, ResponseListener<BatteryEntity> listener) {
        super(Method.POST, listener);

        map.put("accessKey", "YOUR_ACCESS_KEY");
        map.put("userName", userName);
        map.put("password", password);
        map.put("deviceSN", deviceSN);
    }

    @Override
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return map;
    }

    @Override
    protected BatteryEntity parseNetworkEntity(String response) throws JSONException {
        // The whole reply text is logged at error level before parsing, so it appears in the log
        // even when parsing then fails with JSONException.
        Logger.e(response);
        return ParseUtils.parseBatteryEntity(response);
    }

    @Override
    protected Map<String, String> getQueryParams() throws AuthFailureError {
        return null;
    }

    @Override
    protected String subPath() {
        return "/api/device/updateWorkingTime/G-Force";
    }
}
