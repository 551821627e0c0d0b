/*
 * Retrieves the account's past orders with a POST that carries the fixed access key, user name and
 * password, and parses the reply into an OrderListEntity. Each request object builds its map once
 * in the constructor; getPostParams returns that same map and getQueryParams returns null.
 */
package com.pelralia.sumeidamower.net.https.request;

import com.android.volley.AuthFailureError;
import com.pelralia.sumeidamower.net.https.response.OrderListEntity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.ParseUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class HistoryOrderRequest extends BaseRequest<OrderListEntity>{

    private HashMap<String, String> mMap = new HashMap<>();

    public HistoryOrderRequest(String userName, String password, ResponseListener<OrderListEntity> listener) {
        super(Method.POST, listener);

        mMap.put("accessKey", "YOUR_ACCESS_KEY");
        mMap.put("userName", userName);
        mMap.put("password", password);
    }

    @Override
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return mMap;
    }

    @Override
    protected OrderListEntity parseNetworkEntity(String response) throws JSONException {
        // Parsing is done by ParseUtils.parseOrderEntity, and any JSONException it throws is
        // passed on to the caller.
        return ParseUtils.parseOrderEntity(response);
    }

    @Override
    protected Map<String, String> getQueryParams() throws AuthFailureError {
        return null;
    }

    @Override
    protected String subPath() {
        return "/api/order/orderHistory";
    }
}
