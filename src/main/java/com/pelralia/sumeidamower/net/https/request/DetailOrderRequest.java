/*
 * Fetches the details of one order, identified by its number, through a POST that carries the
 * caller's credentials. The reply is parsed into a ProductEntity by ParseUtils.parseProductEntity.
 * The constructor fills the map once; getPostParams returns it and getQueryParams returns null.
 */
package com.pelralia.sumeidamower.net.https.request;

import com.android.volley.AuthFailureError;
import com.pelralia.sumeidamower.net.https.response.ProductEntity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.ParseUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class DetailOrderRequest extends BaseRequest<ProductEntity> {

    private Map<String, String> map = new HashMap<>();

    public DetailOrderRequest(String userName, String password, String number, ResponseListener<ProductEntity> listener) {
        super(Method.POST, listener);

        map.put("accessKey", "YOUR_ACCESS_KEY");
        map.put("userName", userName);
        map.put("password", password);
        // The order number is sent as text under the key "number", and its format is not checked
        // here.
        map.put("number", number);
    }

    @Override
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return map;
    }

    @Override
    protected ProductEntity parseNetworkEntity(String response) throws JSONException {
        return ParseUtils.parseProductEntity(response);
    }

    @Override
    protected Map<String, String> getQueryParams() throws AuthFailureError {
        return null;
    }

    @Override
    protected String subPath() {
        return "/api/order/details";
    }
}
