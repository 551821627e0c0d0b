/*
 * Asks the server, through a POST, to send a password-reset code for a user name and country code,
 * and parses the reply into an Entity. The constructor sets the parameters once, along with a
 * retry policy that applies to this request only.
 */
package com.pelralia.sumeidamower.net.https.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.ParseUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class PasswordForgetGetCodeRequest extends BaseRequest<Entity> {
    private Map<String, String> postParams = new HashMap<>();

    public PasswordForgetGetCodeRequest(String userName, String countryCode, ResponseListener<Entity> listener) {
        super(Method.POST, listener);
        postParams.put("accessKey", "YOUR_ACCESS_KEY");
        postParams.put("userName", userName);
        postParams.put("countryCode", countryCode);

        // Volley's DefaultRetryPolicy with a 30000 ms timeout, zero retries and a zero backoff
        // multiplier. The request makes exactly one attempt and fails after 30 seconds without
        // being resent.
        setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0.0F));
    }

    @Override
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return postParams;
    }

    @Override
    protected String subPath() {
        return "/api/account/password/get/smsCode/G-Force";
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
