/*
 * Lists the stored user's past orders with pull-to-refresh and opens OrderDetailActivity for a
 * tapped order. onCreate must call initView first, since initData and initEvent use the views it
 * looks up. Each onResume and each swipe calls onRefresh, which sends a HistoryOrderRequest with
 * the stored username and encrypted password. The callback stops the spinner and then either shows
 * the empty view or hands the reversed list to the adapter; failures go to NetErrorUtils. Requests
 * are tagged with TAG so onDestroy cancels those still pending.
 */
package com.pelralia.sumeidamower.ui.activity.tutorials;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.domain.Order;
import com.pelralia.sumeidamower.net.https.request.HistoryOrderRequest;
import com.pelralia.sumeidamower.net.https.response.OrderListEntity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.NetErrorUtils;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;
import com.pelralia.sumeidamower.ui.adapter.OrderHistoryAdapter;
import com.pelralia.sumeidamower.utils.IntentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderHistoryActivity extends BaseGpsErrorActivity implements SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener{

    private static final String TAG = "OrderHistoryActivity";
    private ListView mListView;
    private TextView mEmptyView;
    private List<Order> mList;
    private OrderHistoryAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The list exists before onCreate so initData can build the adapter over it.
     */
    public OrderHistoryActivity(){
        mList = new ArrayList<>();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle( getResources().getString(R.string.my_order));
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.order_srl);
        mListView = (ListView) findViewById(R.id.order_lv);
        mEmptyView = (TextView) findViewById(R.id.history_order_tv_empty_view);
    }

    private void initData() {
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        mAdapter = new OrderHistoryAdapter(this,mList);
        mListView.setAdapter(mAdapter);
    }

    private void initEvent() {
        // Pull distance, in pixels, a swipe must reach before it triggers onRefresh.
        int distance = 300;
        mSwipeRefreshLayout.setDistanceToTriggerSync(distance);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The spinner is posted to the view's queue so it is set once the view is ready, while the
        // request below starts at once.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        // Called directly because setting the refreshing state in code does not invoke the
        // listener, so the load on resume has to be started here.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        sendRequestObtainHistoryOrder();
    }


    private void sendRequestObtainHistoryOrder(){
        String username = UserPreference.getInstance().getUsername();
        String passwordEncrypt = UserPreference.getInstance().getPasswordEncrypt();
        Request request = new HistoryOrderRequest(username, passwordEncrypt, new BaseRequest.ResponseListener<OrderListEntity>() {
            @Override
            public void onResponse(OrderListEntity response) {
                // The spinner is stopped first so it ends on both success and business failure.
                mSwipeRefreshLayout.setRefreshing(false);
                if(response.isSuccess()){
                    List<Order> orderList = response.getList();
                    // On an empty list the adapter is emptied too, so no rows from an earlier load
                    // stay behind the empty view.
                    if (orderList.size() == 0){
                        mAdapter.setList(orderList);
                        mListView.setEmptyView(mEmptyView);
                        mEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        // Reversed in place, so a server list [A, B, C] is shown as C, B, A.
                        Collections.reverse(orderList);
                        // Hidden explicitly because an earlier empty response may have made it
                        // visible.
                        mEmptyView.setVisibility(View.GONE);
                        mAdapter.setList(orderList);
                    }
                } else {
                    // A response that arrived but reports failure is passed on as a business
                    // error, and the rows already shown stay as they were.
                    NetErrorUtils.toBusinessError(OrderHistoryActivity.this, response);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures also stop the spinner, so the user can swipe again.
                mSwipeRefreshLayout.setRefreshing(false);
                NetErrorUtils.toError(OrderHistoryActivity.this, error);
            }
        }).setTag(TAG);

        VolleyPlus.getInstance().enqueue(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item at the tapped position is the Order that OrderDetailActivity reads back
        // with getParcelableExtra("order").
        Order order = (Order) parent.getItemAtPosition(position);
        IntentUtils.toActivityWithExtra(this,OrderDetailActivity.class,"order",order);
    }

    @Override
    protected void onDestroy() {
        // Requests still queued under this screen's tag are dropped before the activity is torn
        // down.
        VolleyPlus.getInstance().cancel(TAG);
        super.onDestroy();
    }
}
