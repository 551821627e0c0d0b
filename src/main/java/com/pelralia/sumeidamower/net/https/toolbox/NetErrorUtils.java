/*
 * Turns request failures into short toasts, split into business errors and transport errors.
 * toBusinessError maps an Entity's error code through HttpStatusCode to a string resource and
 * stays silent for codes with no case. toError classifies a Volley failure by its type first, then
 * by the HTTP status range. It falls back to a generic message.
 */
package com.pelralia.sumeidamower.net.https.toolbox;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.utils.AppToast;

public class NetErrorUtils {

    /**
     * 通用业务错误处理
     *
     * @param entity
     */
    public static void toBusinessError(Context context, Entity entity) {
        // Codes with no case below leave errTxt empty, so no toast appears; CUSTOM_24 uses the
        // device-mismatch text instead of a code_custom string.
        HttpStatusCode code = HttpStatusCode.ofCode(entity.getErrorCode());
        // Empty rather than null, so the TextUtils.isEmpty check below covers every unmatched
        // code.
        String errTxt = "";
        switch (code) {
            case CUSTOM_10:
                errTxt = context.getString(R.string.code_custom_10);
                break;
            case CUSTOM_11:
                errTxt = context.getString(R.string.code_custom_11);
                break;
            case CUSTOM_12:
                errTxt = context.getString(R.string.code_custom_12);
                break;
            case CUSTOM_13:
                errTxt = context.getString(R.string.code_custom_13);
                break;
            case CUSTOM_14:
                errTxt = context.getString(R.string.code_custom_14);
                break;
            case CUSTOM_15:
                errTxt = context.getString(R.string.code_custom_15);
                break;
            case CUSTOM_16:
                errTxt = context.getString(R.string.code_custom_16);
                break;
            case CUSTOM_17:
                errTxt = context.getString(R.string.code_custom_17);
                break;
            case CUSTOM_19:
                errTxt = context.getString(R.string.code_custom_19);
                break;
            case CUSTOM_20:
                errTxt = context.getString(R.string.code_custom_20);
                break;
            case CUSTOM_21:
                errTxt = context.getString(R.string.code_custom_21);
                break;
            case CUSTOM_22:
                errTxt = context.getString(R.string.code_custom_22);
                break;
            case CUSTOM_23:
                errTxt = context.getString(R.string.code_custom_23);
                break;
            case CUSTOM_24:
                errTxt = context.getString(R.string.device_infomation_do_not_match_app);
                break;
        }

        // Only a code matched in the switch reaches the toast.
        if (!TextUtils.isEmpty(errTxt)) {
            AppToast.showToastShort(context, errTxt);
        }
    }

    /**
     * 网络通讯层的失败咯咯咯咯
     *
     * @param volleyError
     */
    public static void toError(Context context, final VolleyError volleyError) {
        // A null error is ignored and shows no toast.
        if (volleyError == null) return;
        // Type checks run before the status checks, so a parse, no-connection or timeout error
        // gets its own message whatever status it carries.
        if (volleyError instanceof ParseError) {
            AppToast.showToastShort(context, R.string.network_data_parse_error);
        } else if (volleyError instanceof NoConnectionError) {
            AppToast.showToastShort(context, R.string.network_no);
        } else if (volleyError instanceof TimeoutError) {
            AppToast.showToastShort(context, R.string.network_timeout_to_wait);
        } else if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode >= 400
                && volleyError.networkResponse.statusCode < 500) {
            // Reached for 4xx statuses, e.g. 404; networkResponse is null-checked first because
            // errors without a response carry none.
            AppToast.showToastShort(context, R.string.network_client_error);
        } else if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode >= 500
                && volleyError.networkResponse.statusCode < 600) {
            // Reached for 5xx statuses, e.g. 503 gives the server-error message.
            AppToast.showToastShort(context, R.string.network_server_error);
        } else {
            // Anything else lands here: another error type with no response, or a status outside
            // 400 to 599 such as 302.
            AppToast.showToastShort(context, R.string.network_unknown_error);
        }
    }
}
