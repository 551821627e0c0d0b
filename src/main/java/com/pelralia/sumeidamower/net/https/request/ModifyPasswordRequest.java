/*
 * Sends a POST that changes an account password and parses the reply into a plain Entity. The
 * constructor fills params once, getPostParams returns that map, and subPath names the change
 * endpoint.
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

public class ModifyPasswordRequest extends BaseRequest<Entity> {
    private HashMap<String, String> params = new HashMap<>();

    public ModifyPasswordRequest(String userName, String oldPwd, String newPwd, ResponseListener<Entity> listener) {
        super(Method.POST, listener);
        params.put("accessKey", "YOUR_ACCESS_KEY");
        params.put("userName", userName);
        // Both the old and new passwords go through the same MD5Utils.parseStrToMd5U32 call before
        // they are stored, so neither is sent as typed.
        params.put("oldPassword", MD5Utils.parseStrToMd5U32(oldPwd));
        params.put("newPassword", MD5Utils.parseStrToMd5U32(newPwd));
    }

    @Override
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected String subPath() {
        return "/api/account/password/change/G-Force";
    }

    @Override
    protected Entity parseNetworkEntity(String json) throws JSONException {
        return ParseUtils.parseEntity(json);
    }

    @Override
    protected Map<String, String> getQueryParams() throws AuthFailureError {
        // Returns null, because all data travels in the POST parameters.
        return null;
    }
}
