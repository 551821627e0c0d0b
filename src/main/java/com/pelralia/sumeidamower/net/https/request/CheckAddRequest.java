/*
 * Asks over GET whether a device serial number can be added for the signed-in account. The
 * constructor puts the fixed access key, the serial number and the stored user name and encrypted
 * password into one map that is returned as query parameters. The reply is parsed into a
 * CheckAddEntity.
 */
package com.pelralia.sumeidamower.net.https.request;

import com.android.volley.AuthFailureError;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.net.https.response.CheckAddEntity;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.ParseUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class CheckAddRequest extends BaseRequest<Entity> {

    private Map<String, String> getParams = new HashMap<>();

    public CheckAddRequest(String deviceSN, ResponseListener<Entity> listener) {
        super(Method.GET, listener);
        getParams.put("accessKey", "YOUR_ACCESS_KEY");
        getParams.put("deviceSN", deviceSN);
        getParams.put("userName", UserPreference.getInstance().getUsername());
        getParams.put("password", UserPreference.getInstance().getPasswordEncrypt());
    }

    @Override
    protected Map<String, String> getQueryParams() throws AuthFailureError {
        return getParams;
    }

    /**
     * The return type is narrowed to CheckAddEntity, which Java allows only because it is a
     * subtype of Entity. The listener still receives an Entity and has to cast it to read the
     * check result.
     */
    @Override
    protected CheckAddEntity parseNetworkEntity(String response) throws JSONException {
        return ParseUtils.parseCheckAddEntity(response);
    }

    @Override
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return null;
    }

    @Override
    protected String subPath() {
        return "/api/device/checkDevice/G-Force";
    }
}
