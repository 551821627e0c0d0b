/*
 * Sends a POST that sets the language of a device's SMS messages and parses the reply into an
 * Entity. The caller supplies the credentials, serial number and language, and the constructor
 * stores them in mMap once.
 */
package com.pelralia.sumeidamower.net.https.request;

import com.android.volley.AuthFailureError;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.ParseUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class SmsLanguageRequest extends BaseRequest<Entity> {
    private HashMap<String, String> mMap = new HashMap<>();

    public SmsLanguageRequest(String userName, String password, String deviceSN, String smsLanguage,
                              ResponseListener<Entity> listener) {
        super(Method.POST, listener);
        mMap.put("accessKey", "YOUR_ACCESS_KEY");
        mMap.put("userName", userName);
        // The password is stored unchanged, because no hashing happens in this class.
        mMap.put("password", password);
        mMap.put("deviceSN", deviceSN);
        mMap.put("smsLanguage", smsLanguage);
    }

    @Override
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return mMap;
    }

    @Override
    protected String subPath() {
        return "/api/device/updateSmsLanguage/G-Force";
    }

    @Override
    protected Entity parseNetworkEntity(String json) throws JSONException {
        return ParseUtils.parseEntity(json);
    }

    @Override
    protected Map<String, String> getQueryParams() throws AuthFailureError {
        // Returns null, because there are no query parameters.
        return null;
    }
}
