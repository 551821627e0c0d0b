/*
 * Builds the POST request that logs a user in, sending account credentials together with device
 * and app details, and parses the reply into a LoginEntity through ParseUtils.parseLoginEntity.
 * The constructor fills postParams once. getPostParams hands that same map back to BaseRequest,
 * and subPath picks the login endpoint.
 */
package com.pelralia.sumeidamower.net.https.request;

import android.content.Context;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.pelralia.sumeidamower.net.https.response.LoginEntity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.ParseUtils;
import com.pelralia.sumeidamower.net.tcp.common.Constant;
import com.pelralia.sumeidamower.utils.AppUtils;
import com.pelralia.sumeidamower.utils.MD5Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class LoginRequest extends BaseRequest<LoginEntity> {
    /**
     * Filled only in the constructor and returned unchanged, so every send of this request carries
     * the same values.
     */
    private Map<String, String> postParams = new HashMap<>();

    public LoginRequest(Context context, String userName, String password, ResponseListener<LoginEntity> listener) {
        super(Method.POST, listener);
        postParams.put("accessKey", "YOUR_ACCESS_KEY");
        postParams.put("userName", userName);
        // osVersion and phoneModel are read from the running device's Build fields, not from the
        // caller.
        postParams.put("osVersion", Build.VERSION.RELEASE);
        postParams.put("phoneModel", Build.MODEL);
        // The password passes through MD5Utils.parseStrToMd5U32 before it is stored, so the typed
        // text never enters the map.
        postParams.put("password", MD5Utils.parseStrToMd5U32(password));
        postParams.put("appVersion", AppUtils.getVersionName(context));
        postParams.put("appType", String.valueOf(Constant.LOGIN_APP_TYPE));
    }

    @Override
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return postParams;
    }

    @Override
    protected String subPath() {
        return "/api/account/login/G-Force";
    }

    @Override
    protected LoginEntity parseNetworkEntity(String json) throws JSONException {
        return ParseUtils.parseLoginEntity(json);
    }

    @Override
    protected Map<String, String> getQueryParams() throws AuthFailureError {
        // No query parameters; it returns null rather than an empty map.
        return null;
    }
}
