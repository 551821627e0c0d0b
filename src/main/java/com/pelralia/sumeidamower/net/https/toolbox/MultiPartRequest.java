/*
 * Base for POST requests that carry files and plain strings, kept in two maps keyed by parameter
 * name. The maps are supplied whole by the first constructor or start empty with the second. After
 * that they grow through the add methods or are swapped out by the setters. The post and query
 * hooks return null, the request runs at low priority, and toString dumps every piece for
 * debugging.
 */
package com.pelralia.sumeidamower.net.https.toolbox;

import com.android.volley.AuthFailureError;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class MultiPartRequest<T> extends BaseRequest<T> {
    /*图片 文件集合*/
    private Map<String, File> fileUploads;
    /*普通字符串集合*/
    private Map<String, String> stringUploads;

    public MultiPartRequest(Map<String, File> fileUploads,
                            Map<String, String> stringUploads, ResponseListener<T> responseListener) {
        super(Method.POST, responseListener);
        this.fileUploads = fileUploads;
        this.stringUploads = stringUploads;
    }

    /**
     * Starts with empty HashMaps so the add methods can be called straight away.
     */
    public MultiPartRequest(ResponseListener<T> responseListener) {
        super(Method.POST, responseListener);
        this.fileUploads = new HashMap<>();
        this.stringUploads = new HashMap<>();
    }

    /**
     * Writes into whatever map is current, so it needs a non-null, mutable map; a repeated param
     * replaces the earlier file.
     */
    public void addFileUpload(String param, File file) {
        fileUploads.put(param, file);
    }

    public void addStringUpload(String param, String content) {
        stringUploads.put(param, content);
    }

    /**
     * Replaces the whole map rather than merging, so entries added before this call are dropped;
     * the same holds for setFileUpload.
     */
    public void setStringUpload(Map<String, String> stringUploads) {
        this.stringUploads = stringUploads;
    }

    public void setFileUpload(Map<String, File> fileUploads) {
        this.fileUploads = fileUploads;
    }

    public Map<String, File> getFileUploads() {
        return fileUploads;
    }

    public Map<String, String> getStringUploads() {
        return stringUploads;
    }

    @Override
    protected Map<String, String> getPostParams() throws AuthFailureError {
        // Null here: this request supplies no post parameters through this hook, and
        // getQueryParams does the same for query parameters.
        return null;
    }

    @Override
    protected Map<String, String> getQueryParams() throws AuthFailureError {
        return null;
    }

    /**
     * 优先级。
     */
    @Override
    public Priority getPriority() {
        return Priority.LOW;
    }

    /**
     * For Debug
     */
    @Override
    public String toString() {
        // The traffic tag is shown in hex, e.g. 255 becomes 0xff.
        String hexTag = "0x" + Integer.toHexString(getTrafficStatsTag());
        String headerString = null;
        String bodyString = null;
        String stringUploadsString = null;
        String fileUploadsString = null;

        try {
            // Each getter is called twice, once for the null check and once for toString. If
            // getHeaders or getParams throws AuthFailureError, that string and every later one
            // stay null instead of aborting the dump.
            headerString = getHeaders() != null ? getHeaders().toString() : null;
            bodyString = getParams() != null ? getParams().toString() : null;
            stringUploadsString = getStringUploads() != null ? getStringUploads().toString() : null;
            fileUploadsString = getFileUploads() != null ? getFileUploads().toString() : null;
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
        return "[ ] " + getUrl() + " " + hexTag + " "
                + getPriority() + " [headers] "
                + headerString + " [body] " + bodyString + "[stringPart] " + stringUploadsString + "[imagePart] " + fileUploadsString;
    }
}
