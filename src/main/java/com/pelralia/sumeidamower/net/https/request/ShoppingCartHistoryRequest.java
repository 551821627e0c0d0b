/*
 * Sends a POST that fetches a user's shopping-cart history and parses the reply into a
 * ProductEntity. The password is sent exactly as it is passed in, with no hashing in this class.
 * The caller must therefore supply it in the form the server expects.
 */
package com.pelralia.sumeidamower.net.https.request;

import com.android.volley.AuthFailureError;
import com.pelralia.sumeidamower.net.https.response.ProductEntity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.ParseUtils;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ShoppingCartHistoryRequest extends BaseRequest<ProductEntity> {
    private Map<String, String> mMap = new HashMap<>();

    public ShoppingCartHistoryRequest(String userName, String password, ResponseListener<ProductEntity> listener) {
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
    protected String subPath() {
        return "/api/shoppingCart/shoopingCartHistory";
    }

    @Override
    protected ProductEntity parseNetworkEntity(String json) throws JSONException {
        // Every raw JSON reply is logged at error level under the tag ShoppingCartHistory before
        // it is parsed.
        Logger.t("ShoppingCartHistory").e(json);
        return ParseUtils.parseProductEntity(json);
    }

    @Override
    protected Map<String, String> getQueryParams() throws AuthFailureError {
        // No query parameters; it returns null.
        return null;
    }
}
