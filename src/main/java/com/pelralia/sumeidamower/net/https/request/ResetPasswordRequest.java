/*
 * Sends a POST that sets a new password for a user name without needing the old one, and parses
 * the reply into an Entity. The constructor fills postParams once, and getPostParams returns it
 * unchanged.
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

/**
 * 重置密码
 */

public class ResetPasswordRequest extends BaseRequest<Entity> {

    private HashMap<String, String> postParams = new HashMap<>();

    public ResetPasswordRequest(String userName, String password, ResponseListener<Entity> listener) {
        super(Method.POST, listener);
        postParams.put("accessKey", "YOUR_ACCESS_KEY");
        postParams.put("userName", userName);
        // This uses the same hashing call as login, registration and password change, so all of
        // them send the password in one form.
        postParams.put("newPassword", MD5Utils.parseStrToMd5U32(password));
    }

    @Override
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return postParams;
    }

    @Override
    protected String subPath() {
        return "/api/account/password/reset/G-Force";
    }

    @Override
    protected Entity parseNetworkEntity(String json) throws JSONException {
        return ParseUtils.parseEntity(json);
    }

    @Override
    protected Map<String, String> getQueryParams() throws AuthFailureError {
        // Returns null, because data goes only in the POST parameters.
        return null;
    }
}
