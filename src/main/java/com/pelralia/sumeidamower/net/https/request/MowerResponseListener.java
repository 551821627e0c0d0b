/*
 * Base response listener that clears a screen's loading state before passing a request's outcome
 * on. On a reply it dismisses the LoadingDialog and stops the SwipeRefreshLayout. It then sends
 * successful entities to the subclass's onResponseSuccess and failed ones to
 * NetErrorUtils.toBusinessError. Network errors get the same cleanup and then go to
 * NetErrorUtils.toError.
 */
package com.pelralia.sumeidamower.net.https.request;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.NetErrorUtils;
import com.pelralia.sumeidamower.ui.dialog.LoadingDialog;

public abstract class MowerResponseListener<T extends Entity> implements BaseRequest.ResponseListener<T> {

    /**
     * Both callbacks cast this to Activity, so it must be an Activity or the cast throws.
     */
    private Context context;
    /**
     * Each constructor sets at most one of dialog and mSwipeRefreshLayout, and the callbacks skip
     * whichever one is null.
     */
    private LoadingDialog dialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public MowerResponseListener(Context context) {
        this.context = context;
    }

    public MowerResponseListener(Context context, LoadingDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    public MowerResponseListener(Context context, SwipeRefreshLayout swipeRefreshLayout) {
        this.context = context;
        this.mSwipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onResponse(T t) {
        Activity activity = (Activity) context;
        // The dialog is dismissed only while the activity is neither destroyed nor finishing, so
        // it is not touched after its window has gone.
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        if(mSwipeRefreshLayout != null){
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // A null t would throw here. Entities whose isSuccess is false never reach
        // onResponseSuccess.
        if (t.isSuccess()) {
            onResponseSuccess(t);
        } else {
            NetErrorUtils.toBusinessError(context, t);
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if(mSwipeRefreshLayout != null){
            mSwipeRefreshLayout.setRefreshing(false);
        }

        Activity activity = (Activity) context;
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        NetErrorUtils.toError(context, volleyError);
    }

    /**
     * Called only for replies whose isSuccess is true, after the dialog and refresh indicator have
     * been cleared.
     */
    protected abstract void onResponseSuccess(T t);
}
