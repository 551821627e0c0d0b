/*
 * Shows the products of one order, given as an Order in the "order" extra. onCreate binds an
 * OrderDetailAdapter to an empty list. Every onResume then sends a DetailOrderRequest for the
 * order number with the stored username and encrypted password, and a successful response replaces
 * the adapter's list. Requests carry TAG so onDestroy can cancel any that are still queued.
 */
package com.pelralia.sumeidamower.ui.activity.tutorials;

import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.Request;
import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.domain.Order;
import com.pelralia.sumeidamower.domain.Product;
import com.pelralia.sumeidamower.net.https.request.DetailOrderRequest;
import com.pelralia.sumeidamower.net.https.request.MowerResponseListener;
import com.pelralia.sumeidamower.net.https.response.ProductEntity;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;
import com.pelralia.sumeidamower.ui.adapter.OrderDetailAdapter;
import com.pelralia.sumeidamower.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseGpsErrorActivity {

    private static final String TAG = "OrderDetailActivity";
    private Order mOrder;
    private OrderDetailAdapter mAdapter;
    /**
     * Starts empty; the adapter has no rows until the first successful response arrives.
     */
    private List<Product> mList = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle( getResources().getString(R.string.my_order));
        ListView listView = (ListView) findViewById(R.id.my_order_lv);
        mOrder = getIntent().getParcelableExtra("order");
        mAdapter = new OrderDetailAdapter(this,mList);
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on each resume, coming back to the screen fetches the order details
        // again.
        sendRequestObtainOrder(mOrder.number);
    }

    private void sendRequestObtainOrder(String orderNumber) {
        LoadingDialog dialog = new LoadingDialog(this, getResources().getString(R.string.load_now));
        String username = UserPreference.getInstance().getUsername();
        String passwordEncrypt = UserPreference.getInstance().getPasswordEncrypt();
        // The listener is given this activity and the dialog; only the success path is overridden
        // here.
        Request request = new DetailOrderRequest(username, passwordEncrypt, orderNumber,new MowerResponseListener<ProductEntity>(this,dialog) {
            @Override
            protected void onResponseSuccess(ProductEntity response) {
                // The response list replaces the adapter's rows instead of being merged, so each
                // response fully defines what is shown.
                List<Product> productList = response.getList();
                mAdapter.setList(productList);

            }
        }).setTag(TAG);
        VolleyPlus.getInstance().enqueue(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VolleyPlus.getInstance().cancel(TAG);
    }
}
