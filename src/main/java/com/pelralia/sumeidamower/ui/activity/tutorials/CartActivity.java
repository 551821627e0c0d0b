/*
 * Shows the cart rows stored through ProductDao, lets the user tick which ones to order, delete
 * one with a long press, and submit the ticked rows as a JSON order. Ticks are tracked by list
 * position in two structures that must agree: mSelected, a position-to-boolean map given to the
 * adapter, and mCheckedList, the ticked positions that getOrderContent reads. Deleting a row
 * shifts both so later rows keep their ticks. Submitting needs a stored username; without one the
 * cart is handed to LoginActivity in guest mode. After a successful submit the cart table is
 * cleared and the screen closes.
 */
package com.pelralia.sumeidamower.ui.activity.tutorials;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.Const;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.db.ProductDao;
import com.pelralia.sumeidamower.domain.Product;
import com.pelralia.sumeidamower.net.https.request.MowerResponseListener;
import com.pelralia.sumeidamower.net.https.request.SubmitOrderRequest;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;
import com.pelralia.sumeidamower.ui.activity.register.LoginActivity;
import com.pelralia.sumeidamower.ui.adapter.CartAdapter;
import com.pelralia.sumeidamower.ui.dialog.AlertDialogManager;
import com.pelralia.sumeidamower.ui.dialog.LoadingDialog;
import com.pelralia.sumeidamower.utils.AppToast;
import com.pelralia.sumeidamower.utils.IntentUtils;
import com.pelralia.sumeidamower.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartActivity extends BaseGpsErrorActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {

    private ListView mListView;
    private CartAdapter mAdapter;
    private ProductDao mDao;
    private TextView mTvEmptyView, mTvSubmit;
    private List<Product> mList = new ArrayList<Product>();
    private String mUsername, mPasswordEncrypt;
    private ImageButton mIbOrderHistory;

    /**
     * Positions of ticked rows, kept with no duplicates by the check listener; getOrderContent
     * matches these against the order the DAO returns rows.
     */
    private List<Integer> mCheckedList = new ArrayList<Integer>();
    /**
     * Position to ticked state, shared with CartAdapter so each row draws its checkbox from it.
     */
    private HashMap<Integer, Boolean> mSelected = new HashMap<Integer, Boolean>();

    private static final String TAG = CartActivity.class.getSimpleName();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_cart;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.my_cart));
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.cart_lv);
        mTvEmptyView = (TextView) findViewById(R.id.cart_tv_empty_view);
        mTvSubmit = (TextView) findViewById(R.id.cart_tv_submit);
        mIbOrderHistory = new ImageButton(this);
        mIbOrderHistory.setBackgroundResource(android.R.color.transparent);
        mIbOrderHistory.setImageResource(R.drawable.icon_order_history);
        mIbOrderHistory.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The order-history button is built in code with id -1, and onClick matches that id.
        mIbOrderHistory.setId(-1);

        FrameLayout frameLayout = getTitleContainer();
        frameLayout.removeAllViews();
        frameLayout.addView(mIbOrderHistory);
    }

    private void initData() {
        mDao = new ProductDao(this);
        mList = mDao.getAllProducts();
        //初始化mSelected
        for (int i = 0; i < mList.size(); i++) {
            mSelected.put(i, true);//键值对
            mCheckedList.add(i);
        }
        mListView.setEmptyView(mTvEmptyView);
        mAdapter = new CartAdapter(this, mList, mSelected);
        mListView.setAdapter(mAdapter);
        // With an empty cart the submit button is greyed out and disabled, so no empty order can
        // be started from here.
        if (mList.size() == 0) {
            mTvSubmit.setBackgroundColor(getResources().getColor(R.color.black_898989));
            mTvSubmit.setEnabled(false);
        } else {
            mTvSubmit.setBackgroundColor(getResources().getColor(R.color.green_lighter_97c73c));
            mTvSubmit.setEnabled(true);
        }
    }

    private void initEvent() {
        mIbOrderHistory.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mAdapter.setOnCheckedChangedListener(new CartAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position) {
                // Updates both structures for the row that changed, so the adapter's map and the
                // ticked list stay in step.
                mSelected.put(position, isChecked);
                if (buttonView.isChecked()) {
                    if (!mCheckedList.contains(position))
                        mCheckedList.add(position);
                } else {
                    // The cast makes remove drop the value position; without it remove(int) would
                    // drop the entry at that index instead.
                    mCheckedList.remove((Object) position);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A non-empty stored username counts as being logged in, for both buttons below.
        String phone = UserPreference.getInstance().getUsername();
        switch (v.getId()) {
            //订单历史
            case -1:
                IntentUtils.toActivity(this, TextUtils.isEmpty(phone) ? LoginActivity.class : OrderHistoryActivity.class);
                break;
            //提交订单
            case R.id.cart_tv_submit:
                if (!TextUtils.isEmpty(phone)) {
                    // A logged-in user first sees a confirmation dialog from AlertDialogManager; a
                    // user without a username goes to the guest login instead.
                    AlertDialogManager.submitOrder(this);
                } else {
                    toLoginAsGuest();
                }
                break;
        }
    }


    //以游客模式是登录
    private void toLoginAsGuest() {
        ProductDao productDao = new ProductDao(this);
        // The cart is read again from the DAO and handed to LoginActivity with the guest-mode
        // flag, so it carries over into the login flow.
        ArrayList<Product> arrayList = (ArrayList<Product>) productDao.getAllProducts();
        Intent intent = new Intent(this, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("guest_mode", Const.GUEST_MODE);
        bundle.putParcelableArrayList("cart_list", arrayList);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 发送请求提交订单
     */
    public void sendRequestToSubmitOrder() {
        // An empty result means no row is ticked; the user gets a toast and no request is sent.
        String parameter = getOrderContent();
        if (TextUtils.isEmpty(parameter)) {
            AppToast.showToastShort(CartActivity.this, getResources().getString(R.string.please_choose_your_cart_first));
            return;
        }
        final LoadingDialog loadingDialog = new LoadingDialog(this, getResources().getString(R.string.submitting_order));
        loadingDialog.show();

        Request request = new SubmitOrderRequest(parameter, new MowerResponseListener<Entity>(this, loadingDialog) {
            @Override
            protected void onResponseSuccess(Entity response) {
                AppToast.showToastShort(CartActivity.this, getResources().getString(R.string.submit_success));
                // Only a successful response clears the stored cart and closes the screen; on
                // failure the rows stay so the user can try again.
                mDao.clearProductTable();
                finish();
            }
        }).setTag(TAG);
        VolleyPlus.getInstance().enqueue(request);
    }

    /**
     * 长按列表，删除商品
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog from AlertDialogManager takes the product under the long press, and it is
        // deleted through deleteShoppingCart.
        Product p = (Product) parent.getItemAtPosition(position);
        AlertDialogManager.deleteProduct(this, p);
        return true;
    }

    public void deleteShoppingCart(Product product) {
        // The deleted row's tick goes and the ticks of the rows after it move up with their rows.
        int index = mList.indexOf(product);
        // Example: with 4 rows, deleting index 1 sets slots 1 and 2 to the old ticks of 2 and 3,
        // and the next line drops key 3.
        for (int i = index; i < mList.size() - 1; i++) {
            mSelected.put(i, mSelected.get(i + 1));
        }
        mSelected.remove(mList.size() - 1);
        // The deleted position leaves the ticked list, then every higher position moves down by
        // one, e.g. {0,2,3} becomes {0,1,2} after deleting index 1.
        mCheckedList.remove((Object) index);
        for (int i = 0; i < mCheckedList.size(); i++) {
            if (mCheckedList.get(i) > index) mCheckedList.set(i, mCheckedList.get(i) - 1);
        }
        // The adapter removes the product; its callback then turns the submit button grey and
        // disables it once mList is empty, or keeps it green and enabled.
        mAdapter.remove(product, new CartAdapter.DeleteShoppingListener() {
            @Override
            public void delete(List<Product> list) {
                //计算总数
                if (mList.size() == 0) {
                    mTvSubmit.setBackgroundColor(getResources().getColor(R.color.gray_EEEEEE));
                    mTvSubmit.setEnabled(false);
                } else {
                    mTvSubmit.setBackgroundColor(getResources().getColor(R.color.green_lighter_97c73c));
                    mTvSubmit.setEnabled(true);
                }
            }
        });
    }

    /**
     * 获取订单内容
     *
     * @return 选中商品的 JSON 数组 (id, name, model, quantity, imageName)
     */
    public String getOrderContent() {
        // Rows are read again from the DAO, and each one is kept only if its position is in
        // mCheckedList.
        List<Product> list = mDao.getAllProducts();
        List<Map<String, String>> listMaps = new ArrayList<Map<String, String>>();
        //选中的添加到集合中去：
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            if (mCheckedList.contains(i)) {
                Product product = list.get(i);
                map.put("id", product.id);
                map.put("name", product.name);
                map.put("model", product.model);
                map.put("quantity", product.quantity + "");
                map.put("imageName", product.imageName);
                listMaps.add(map);
            }
        }
        // The chosen rows become a JSON array of objects with id, name, model, quantity (as a
        // string) and imageName.
        return JsonUtils.parseListForMapsToJsonArrayStr(listMaps);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending submit requests tagged TAG, so their callback cannot run on a destroyed
        // activity.
        VolleyPlus.getInstance().cancel(TAG);
    }
}
