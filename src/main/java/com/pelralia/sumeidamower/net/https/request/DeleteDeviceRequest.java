/*
 * Removes a device, named by its serial number, from the caller's account with a POST, and reads
 * the reply as a generic Entity. All four fields (fixed access key, user name, password and serial
 * number) go into one map at construction, which getPostParams returns; getQueryParams returns
 * null.
 */
package com.pelralia.sumeidamower.net.https.request;

import com.android.volley.AuthFailureError;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.ParseUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class DeleteDeviceRequest extends BaseRequest<Entity> {

    private HashMap<String,String> map = new HashMap<>();

    public DeleteDeviceRequest(String userName,String password,String deviceSN,ResponseListener<Entity> listener){
        super(Method.POST,listener);
        map.put("accessKey","YOUR_ACCESS_KEY");
        map.put("userName",userName);
        map.put("password",password);
        map.put("deviceSN",deviceSN);
    }

    @Override
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return map;
    }

    @Override
    protected Entity parseNetworkEntity(String response) throws JSONException {
        // ParseUtils.parseEntity may throw JSONException when the reply is not the expected JSON,
        // and this signature passes it on to the caller.
        return ParseUtils.parseEntity(response);
    }

    @Override
    protected Map<String, String> getQueryParams() throws AuthFailureError {
        return null;
    }

    @Override
    protected String subPath() {
        return "/api/device/delete/G-Force";
    }
}
