/*
 * Sends a POST that sets the protection range of a device, identified by serial number, and parses
 * the reply into an Entity. Unlike the account requests, it does not take the user name and
 * password as arguments. It reads them from the UserPreference singleton when the request is
 * built.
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

public class SetDeviceGeoProtectionRequest extends BaseRequest<Entity> {
    private HashMap<String, String> map = new HashMap<>();

    public SetDeviceGeoProtectionRequest(String deviceSN, String radius, ResponseListener<Entity> listener) {
        super(Method.POST, listener);
        map.put("accessKey", "YOUR_ACCESS_KEY");
        map.put("userName", UserPreference.getInstance().getUsername());
        // The getPasswordEncrypt value is sent as it is, with no further hashing here.
        map.put("password", UserPreference.getInstance().getPasswordEncrypt());
        map.put("deviceSN", deviceSN);
        // The caller's radius string goes out under the key range, unchanged and unchecked.
        map.put("range", radius);
    }

    @Override
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return map;
    }

    @Override
    protected String subPath() {
        return "/api/device/updateRange/G-Force";
    }

    @Override
    protected Entity parseNetworkEntity(String json) throws JSONException {
        return ParseUtils.parseEntity(json);
    }

    @Override
    protected Map<String, String> getQueryParams() throws AuthFailureError {
        // No query parameters; it returns null.
        return null;
    }
}
