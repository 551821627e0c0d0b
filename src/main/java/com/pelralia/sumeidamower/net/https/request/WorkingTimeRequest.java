/*
 * Sends a POST that updates a device's working time and weekdays, and parses the reply into an
 * Entity. The access key, credentials and serial number are always sent. workingTime and dayOfWeek
 * are optional and are included only when non-empty.
 */
package com.pelralia.sumeidamower.net.https.request;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.ParseUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class WorkingTimeRequest extends BaseRequest<Entity> {
    private HashMap<String, String> map = new HashMap<>();

    public WorkingTimeRequest(String userName, String password, String deviceSN, String workingTime, String
            dayOfWeek, ResponseListener<Entity> listener) {
        super(Method.POST, listener);
        map.put("accessKey", "YOUR_ACCESS_KEY");
        map.put("userName", userName);
        map.put("password", password);
        map.put("deviceSN", deviceSN);
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the key out entirely
        // instead of sending an empty field. For example, workingTime "" with dayOfWeek "1" sends
        // only dayOfWeek.
        if (!TextUtils.isEmpty(workingTime)) {
            map.put("workingTime", workingTime);
        }
        if (!TextUtils.isEmpty(dayOfWeek)) {
            map.put("dayOfWeek", dayOfWeek);
        }
    }

    @Override
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return map;
    }

    @Override
    protected String subPath() {
        return "/api/device/updateWorkingTime/G-Force";
    }

    @Override
    protected Entity parseNetworkEntity(String json) throws JSONException {
        return ParseUtils.parseEntity(json);
    }

    @Override
    protected Map<String, String> getQueryParams() throws AuthFailureError {
        // Returns null, because all data goes in the POST map.
        return null;
    }
}
