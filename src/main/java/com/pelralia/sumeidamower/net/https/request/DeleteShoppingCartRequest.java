/*
 * Posts a delete request for shopping-cart content on behalf of the given user and reads the reply
 * as a generic Entity. The map holds the same four keys as the add-to-cart request; only the sub
 * path differs.
 */
package com.pelralia.sumeidamower.net.https.request;

import com.android.volley.AuthFailureError;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.ParseUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class DeleteShoppingCartRequest extends BaseRequest<Entity>{

    private Map<String, String> mMap = new HashMap<>();

    /**
     * Arguments are stored without checks, and because HashMap accepts null values, a null
     * argument goes into the map as null.
     */
    public DeleteShoppingCartRequest(String userName, String password, String content, ResponseListener<Entity> listener) {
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
        return null;
    }

    @Override
    protected String subPath() {
        return "/api/shoppingCart/delete";
    }
}
