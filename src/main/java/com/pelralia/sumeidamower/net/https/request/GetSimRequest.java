/*
 * Requests a device's SIM data with a POST and parses the reply into a SimEntity through
 * ParseUtils.parseSimEntity. The caller passes only the serial number. The user name and encrypted
 * password are read from UserPreference when the request is built and go into the same map that
 * getPostParams returns.
 */
package com.pelralia.sumeidamower.net.https.request;

import com.android.volley.AuthFailureError;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.net.https.response.SimEntity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.ParseUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class GetSimRequest extends BaseRequest<SimEntity> {

    private Map<String, String> mMap = new HashMap<>();

    public GetSimRequest(String deviceSN, ResponseListener<SimEntity> listener) {
        super(Method.POST, listener);

        mMap.put("accessKey", "YOUR_ACCESS_KEY");
        mMap.put("userName", UserPreference.getInstance().getUsername());
        mMap.put("password", UserPreference.getInstance().getPasswordEncrypt());
        mMap.put("deviceSN", deviceSN);
    }

    @Override
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return mMap;
    }

    @Override
    protected SimEntity parseNetworkEntity(String response) throws JSONException {
        // A JSONException from the parser is passed on unchanged, because nothing here catches it.
        return ParseUtils.parseSimEntity(response);
    }

    @Override
    protected Map<String, String> getQueryParams() throws AuthFailureError {
        return null;
    }

    @Override
    protected String subPath() {
        return "/api/device/getSim/G-Force";
    }
}
