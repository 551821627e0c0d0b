/*
 * Sends a POST that checks the SMS code a user entered on the password validation endpoint, and
 * parses the reply into an Entity. The user name and code are stored once in the constructor.
 */
package com.pelralia.sumeidamower.net.https.request;

import com.android.volley.AuthFailureError;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.ParseUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ValidateCodeRequest extends BaseRequest<Entity> {
    private Map<String, String> postParams = new HashMap<>();

    public ValidateCodeRequest(String userName, String messageCode, ResponseListener<Entity> listener) {
        super(Method.POST, listener);
        postParams.put("accessKey", "YOUR_ACCESS_KEY");
        postParams.put("userName", userName);
        // The code is sent as entered, with no trimming or format check here.
        postParams.put("messageCode", messageCode);
    }

    @Override
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return postParams;
    }

    @Override
    protected String subPath() {
        return "/api/account/password/validate/smsCode/G-Force";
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
