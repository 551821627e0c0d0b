/*
 * Builds the POST that links a device serial number and a feature number to the signed-in account,
 * and reads the reply as a generic Entity. The constructor fills one map with the fixed access
 * key, the stored user name and encrypted password, and the two device fields. getPostParams
 * returns that map, and ParseUtils.parseEntity turns the response text into the result.
 */
package com.pelralia.sumeidamower.net.https.request;

import com.android.volley.AuthFailureError;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.ParseUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class AddDeviceRequest extends BaseRequest<Entity> {

    private Map<String, String> map = new HashMap<>();

    public AddDeviceRequest(String deviceSN, String intFeatNo, ResponseListener<Entity> listener) {
        super(Method.POST, listener);

        map.put("accessKey", "YOUR_ACCESS_KEY");
        // Credentials are read from UserPreference when the request is built, so a request built
        // before a login change still carries the old values.
        map.put("userName", UserPreference.getInstance().getUsername());
        map.put("password", UserPreference.getInstance().getPasswordEncrypt());
        map.put("deviceSN", deviceSN);
        map.put("intFeatNo", intFeatNo);
    }

    @Override
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return map;
    }

    @Override
    protected Entity parseNetworkEntity(String response) throws JSONException {
        return ParseUtils.parseEntity(response);
    }

    @Override
    protected Map<String, String> getQueryParams() throws AuthFailureError {
        return null;
    }

    @Override
    protected String subPath() {
        return "/api/device/add/G-Force";
    }
}
