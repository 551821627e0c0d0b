/*
 * Sends a POST that creates an account from a user name, country code and password, and parses the
 * reply into an Entity through ParseUtils.parseEntity. The constructor puts every value into
 * postParams, and getPostParams returns that same map.
 */
package com.pelralia.sumeidamower.net.https.request;

import com.android.volley.AuthFailureError;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.ParseUtils;
import com.pelralia.sumeidamower.utils.MD5Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class RegisterRequest extends BaseRequest<Entity> {
    private Map<String, String> postParams = new HashMap<>();

    public RegisterRequest(String userName, String countryCode, String password, ResponseListener<Entity> listener) {
        super(Method.POST, listener);
        postParams.put("accessKey", "YOUR_ACCESS_KEY");
        postParams.put("userName", userName);
        postParams.put("countryCode", countryCode);
        // Only the hash from MD5Utils.parseStrToMd5U32 is stored, so the plain password is not
        // kept in the request.
        postParams.put("password", MD5Utils.parseStrToMd5U32(password));
    }

    @Override
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return postParams;
    }

    @Override
    protected String subPath() {
        return "/api/account/signUp/G-Force";
    }

    @Override
    protected Entity parseNetworkEntity(String json) throws JSONException {
        return ParseUtils.parseEntity(json);
    }

    @Override
    protected Map<String, String> getQueryParams() throws AuthFailureError {
        // Returns null, because the request has no query parameters.
        return null;
    }
}
