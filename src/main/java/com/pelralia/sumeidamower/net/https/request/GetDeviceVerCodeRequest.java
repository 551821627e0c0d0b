/*
 * Requests a device verification SMS code for a user name via POST and reads the reply as a
 * generic Entity. Only the fixed access key and the user name are sent, with no password, and
 * getQueryParams returns null.
 */
package com.pelralia.sumeidamower.net.https.request;

import com.android.volley.AuthFailureError;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.ParseUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class GetDeviceVerCodeRequest extends BaseRequest<Entity> {

    private Map<String, String> map = new HashMap<>();

    /**
     * Unlike the sign-up code request, this one keeps whatever retry policy the base class
     * applies.
     */
    public GetDeviceVerCodeRequest(String userName, ResponseListener<Entity> listener) {
        super(Method.POST, listener);

        map.put("accessKey", "YOUR_ACCESS_KEY");
        map.put("userName", userName);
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
        return "/api/device/getSmsCode/G-Force";
    }
}
