/*
 * Sends a POST that updates the user contact stored for a device, identified by serial number, and
 * parses the reply into an Entity. Every value, including the password, comes from the caller and
 * is fixed in the map at construction.
 */
package com.pelralia.sumeidamower.net.https.request;

import com.android.volley.AuthFailureError;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.ParseUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class UpdateDeviceUserRequest extends BaseRequest<Entity> {
    private HashMap<String, String> map = new HashMap<>();

    public UpdateDeviceUserRequest(String userName, String password, String deviceSN, String contact, ResponseListener<Entity> listener) {
        super(Method.POST, listener);
        map.put("accessKey", "YOUR_ACCESS_KEY");
        map.put("userName", userName);
        // The password is stored unchanged, with no hashing here.
        map.put("password", password);
        map.put("deviceSN",deviceSN);
        // The contact argument is sent under the key user.
        map.put("user", contact);
    }

    @Override
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return map;
    }

    @Override
    protected String subPath() {
        return "/api/device/updateDeviceUser/G-Force";
    }

    @Override
    protected Entity parseNetworkEntity(String json) throws JSONException {
        return ParseUtils.parseEntity(json);
    }

    @Override
    protected Map<String, String> getQueryParams() throws AuthFailureError {
        // Returns null.
        return null;
    }
}
