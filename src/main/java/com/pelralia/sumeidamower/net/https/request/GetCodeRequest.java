/*
 * Asks the server to send a sign-up SMS code for a user name and country code over POST, and reads
 * the reply as a generic Entity. Unlike the other requests here, this one sets its own retry
 * policy.
 */
package com.pelralia.sumeidamower.net.https.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.ParseUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class GetCodeRequest extends BaseRequest<Entity> {

    private Map<String, String> postParams = new HashMap<>();

    public GetCodeRequest(String userName, String countryCode, ResponseListener<Entity> listener){
        super(Method.POST, listener);

        postParams.put("accessKey", "YOUR_ACCESS_KEY");
        postParams.put("userName", userName);
	    postParams.put("countryCode", countryCode);
        // Volley's DefaultRetryPolicy with a 30000 ms timeout, zero retries and a backoff
        // multiplier of 0 gives a single attempt that fails after 30 seconds. A slow reply
        // therefore never causes Volley to send the request a second time.
        setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0F));
    }

    @Override
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return postParams;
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
        return "/api/account/signUp/get/smsCode/G-Force";
    }

}
