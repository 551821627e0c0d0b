package com.pelralia.sumeidamower.net.https.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelralia.sumeidamower.common.Urls;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;

/**
 * Volley request to the API server. Each request names its path, its query and form parameters
 * and how the reply's JSON becomes its entity; this class builds the URL (Urls.HOST + subPath()
 * + the query), the form body, or for a MultiPartRequest the multipart body, and hands the parsed
 * entity or the error to one ResponseListener.
 */
public abstract class BaseRequest<T> extends Request<T> {

    private static final String CHARSET = "UTF-8";
    /**
     * Fixed for every multipart request, so no uploaded value or file may contain this string or
     * the body ends early.
     */
    private static final String BOUNDARY = "----MowerFormBoundary7MA4YWxkTrZu0gW";
    /**
     * Multipart parts must be separated by CRLF, not a bare newline.
     */
    private static final String LINE_END = "\r\n";

    /**
     * Kept for deliverResponse; errors reach the same listener through the super constructor.
     */
    private final ResponseListener<T> mListener;

    public BaseRequest(int method, ResponseListener<T> listener) {
        // The URL is built in getUrl, so none is given here.
        super(method, null, listener);
        this.mListener = listener;
    }

    /**
     * Gets both the parsed entity and a network or parse failure, on the main thread.
     */
    public interface ResponseListener<T> extends Response.Listener<T>, Response.ErrorListener {
    }

    /**
     * The path after Urls.HOST, e.g. "/api/device/list/G-Force".
     */
    protected abstract String subPath();

    /**
     * Parameters appended to the URL; null or empty for none.
     */
    protected abstract Map<String, String> getQueryParams() throws AuthFailureError;

    /**
     * Parameters sent as the form body; null for none.
     */
    @Override
    protected abstract Map<String, String> getPostParams() throws AuthFailureError;

    /**
     * Turns the reply's text into the entity; a JSONException becomes a ParseError.
     */
    protected abstract T parseNetworkEntity(String response) throws JSONException;

    @Override
    public String getUrl() {
        // Built again on each call, so Volley's cache key and the sent URL both reflect the
        // current query params.
        StringBuilder url = new StringBuilder(Urls.HOST).append(subPath());
        Map<String, String> query = null;
        try {
            query = getQueryParams();
        } catch (AuthFailureError e) {
            // The URL then goes out without a query.
            e.printStackTrace();
        }
        if (query != null && !query.isEmpty()) {
            // e.g. {sn="A 1"} gives "?sn=A+1", since URLEncoder turns a space into "+".
            url.append('?').append(encode(query));
        }
        return url.toString();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley builds the form body from getParams, so this makes getPostParams the one place
        // for body fields.
        return getPostParams();
    }

    @Override
    public String getBodyContentType() {
        // Must name the same BOUNDARY that getMultipartBody writes between parts.
        if (this instanceof MultiPartRequest) {
            return "multipart/form-data; boundary=" + BOUNDARY;
        }
        // Otherwise Volley's form type, application/x-www-form-urlencoded with its params charset.
        return super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (this instanceof MultiPartRequest) {
            return getMultipartBody((MultiPartRequest<?>) this);
        }
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            // No form params means no body at all.
            return null;
        }
        try {
            // e.g. {a=1, b="x y"} becomes "a=1&b=x+y" in UTF-8, in the map's iteration order.
            return encode(params).getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8, so this is not expected to run.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset of the Content-Type header, or UTF-8 when it names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, CHARSET));
            // The reply's cache headers let Volley cache it unless the request turned caching off.
            return Response.success(parseNetworkEntity(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Called on the main thread.
        mListener.onResponse(response);
    }

    /**
     * key=value pairs joined by "&amp;", URL-encoded; a null value is sent empty.
     */
    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // e.g. {sn=null} gives "sn=".
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
                        .append(URLEncoder.encode(value, CHARSET));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    /**
     * The string parts first, then the files, each as one form-data part.
     */
    private static byte[] getMultipartBody(MultiPartRequest<?> request) throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Map<String, String> strings = request.getStringUploads();
            if (strings != null) {
                for (Map.Entry<String, String> entry : strings.entrySet()) {
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    // Each part: boundary line, headers, blank line, value, CRLF.
                    out.write(("--" + BOUNDARY + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=" + CHARSET + LINE_END + LINE_END
                            + value + LINE_END).getBytes(CHARSET));
                }
            }
            Map<String, File> files = request.getFileUploads();
            if (files != null) {
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    File file = entry.getValue();
                    // The map key is the form field's name; the filename is the file's own name.
                    out.write(("--" + BOUNDARY + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                            + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes(CHARSET));
                    // Streamed in 8 KB chunks, though the whole body still ends up in memory.
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        // Closed even when a read fails partway.
                        in.close();
                    }
                    // CRLF ends the file's bytes before the next boundary line.
                    out.write(LINE_END.getBytes(CHARSET));
                }
            }
            // The trailing "--" marks the end of the whole body.
            out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes(CHARSET));
        } catch (IOException e) {
            // An unreadable file fails the request; AuthFailureError is what getBody may throw.
            throw new AuthFailureError("cannot read upload", e);
        }
        return out.toByteArray();
    }
}
