/*
 * Reads the account's profile through a GET whose query map holds the fixed access key plus the
 * user name and password given by the caller. ParseUtils.parseUserInfoEntity turns the reply into
 * a UserInfoEntity. getPostParams returns null, so nothing is placed in a POST map.
 */
package com.pelralia.sumeidamower.net.https.request;

import com.android.volley.AuthFailureError;
import com.pelralia.sumeidamower.net.https.response.UserInfoEntity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.ParseUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class GetUserInfoRequest extends BaseRequest<UserInfoEntity> {

    private Map<String, String> getParams = new HashMap<>();

    /**
     * Unlike the profile edit request, this one takes credentials from its arguments, not from
     * UserPreference.
     */
    public GetUserInfoRequest(String userName, String password, ResponseListener<UserInfoEntity> listener) {
        super(Method.GET, listener);

        getParams.put("accessKey", "YOUR_ACCESS_KEY");
        getParams.put("userName", userName);
        getParams.put("password", password);
    }

    @Override
    protected Map<String, String> getQueryParams() throws AuthFailureError {
        return getParams;
    }

    @Override
    protected UserInfoEntity parseNetworkEntity(String response) throws JSONException {
        return ParseUtils.parseUserInfoEntity(response);
    }

    @Override
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return null;
    }

    @Override
    protected String subPath() {
        return "/api/user/information/get/G-Force";
    }
}
