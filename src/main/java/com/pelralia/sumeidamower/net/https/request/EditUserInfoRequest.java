/*
 * Sends the current profile to the server as a POST so the stored user record can be updated. The
 * constructor takes the account name and encrypted password from UserPreference and each profile
 * field from the User held by UserInfo, and puts them in one map that getPostParams returns. The
 * reply is read as a generic Entity.
 */
package com.pelralia.sumeidamower.net.https.request;

import com.android.volley.AuthFailureError;
import com.pelralia.sumeidamower.common.UserInfo;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.domain.User;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.ParseUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class EditUserInfoRequest extends BaseRequest<Entity> {

    private HashMap<String, String> mMap = new HashMap<>();

    public EditUserInfoRequest(ResponseListener<Entity> listener) {
        super(Method.POST, listener);

        // UserInfo must already hold a user at this point; if getUser() returns null, the getter
        // calls that follow throw NullPointerException during construction.
        User user = UserInfo.getInstance().getUser();

        mMap.put("accessKey", "YOUR_ACCESS_KEY");
        mMap.put("userName", UserPreference.getInstance().getUsername());
        mMap.put("realName", user.getRealName());
        mMap.put("password", UserPreference.getInstance().getPasswordEncrypt());
        // Values are copied into the map when the request is built, so edits to the User made
        // afterwards are not sent. The map's String type means getters such as getSex and getAge
        // already return strings.
        mMap.put("sex", user.getSex());
        mMap.put("address", user.getAddress());
        mMap.put("nickName", user.getNickName());
        mMap.put("imageName", user.getImageName());
        mMap.put("occupation", user.getOccupation());
        mMap.put("age", user.getAge());
        mMap.put("zipCode", user.getZipCode());
        mMap.put("email", user.getEmail());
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
        return "/api/user/information/edit/G-Force";
    }
}
