/*
 * Uploads an image file as a multipart request and reads the reply as a generic Entity. The
 * constructor adds four text parts (fixed access key, user name, password and image name), then
 * the file part named "file". parseNetworkEntity and subPath are the only overrides.
 */
package com.pelralia.sumeidamower.net.https.request;

import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.MultiPartRequest;
import com.pelralia.sumeidamower.net.https.toolbox.ParseUtils;

import java.io.File;

import org.json.JSONException;

public class ImageUploadRequest extends MultiPartRequest<Entity> {

    public ImageUploadRequest(String userName, String password, String imageName,File file, BaseRequest.ResponseListener<Entity> listener) {
        super(listener);

        addStringUpload("accessKey", "YOUR_ACCESS_KEY");
        addStringUpload("userName", userName);
        addStringUpload("password", password);
        addStringUpload("imageName", imageName);
        addFileUpload("file",file);
    }


    @Override
    protected Entity parseNetworkEntity(String response) throws JSONException {
        return ParseUtils.parseEntity(response);
    }

    @Override
    protected String subPath() {
        // Unlike the other requests here, this path has no /api prefix.
        return "/image/upload/G-Force";
    }
}
