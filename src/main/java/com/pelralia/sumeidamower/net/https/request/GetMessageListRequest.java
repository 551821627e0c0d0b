/*
 * Fetches pushed messages for an account through a GET and parses them into a MessageListEntity.
 * The query map holds the fixed access key, the credentials, a time value and a fixed platform
 * value, all as strings.
 */
package com.pelralia.sumeidamower.net.https.request;

import com.android.volley.AuthFailureError;
import com.pelralia.sumeidamower.net.https.response.MessageListEntity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.ParseUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class GetMessageListRequest extends BaseRequest<MessageListEntity> {

    private Map<String, String> map = new HashMap<>();

    public GetMessageListRequest(String userName, String password, long time, ResponseListener<MessageListEntity> listener) {
        super(Method.GET, listener);

        map.put("accessKey", "YOUR_ACCESS_KEY");
        map.put("userName", userName);
        map.put("password", password);
        // String concatenation turns the long into its decimal text, so 1500L is sent as "1500".
        // No unit or range is checked here.
        map.put("time", time + "");
        // The platform value is always the literal "1" for this request.
        map.put("platform", "1");
    }

    @Override
    protected Map<String, String> getQueryParams() throws AuthFailureError {
        return map;
    }

    @Override
    protected MessageListEntity parseNetworkEntity(String response) throws JSONException {
        return ParseUtils.parseMessageListEntity(response);
    }

    @Override
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return null;
    }

    @Override
    protected String subPath() {
        return "/api/messagePush/list/G-Force";
    }
}
