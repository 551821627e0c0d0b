/*
 * Sends a POST that adds content to the shopping cart for the account given by the caller, and
 * reads the reply as a generic Entity. The constructor stores the fixed access key, user name,
 * password and content in one map, which getPostParams returns unchanged. ParseUtils.parseEntity
 * converts the response text.
 */
package com.pelralia.sumeidamower.net.https.request;

import com.android.volley.AuthFailureError;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.ParseUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class AddShoppingRequest extends BaseRequest<Entity> {

    private Map<String, String> mMap = new HashMap<>();

    public AddShoppingRequest(String userName, String password, String content, ResponseListener<Entity> listener) {
        super(Method.POST, listener);

        mMap.put("accessKey", "YOUR_ACCESS_KEY");
        mMap.put("userName", userName);
        mMap.put("password", password);
        mMap.put("content", content);
    }

    @Override
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return mMap;
    }

    @Override
    protected Entity parseNetworkEntity(String response) throws JSONException {
        return ParseUtils.parseEntity(response);
    }

    @Override
    protected Map<String, String> getQueryParams() throws AuthFailureError {
        // Returns null because every field of this request is in the POST map.
        return null;
    }

    @Override
    protected String subPath() {
        return "/api/shoppingCart/add";
    }
}
