/*
 * Lists a fixed set of accessories, lets the user add one to a cart stored on the device, and
 * keeps a badge in the title bar showing how many cart rows are stored. The adapter calls back
 * through ShoppingCarListener when a product is added; the callback writes it through ProductDao
 * and reloads the cart to refresh the badge. onResume recounts the stored cart as well, so the
 * badge is right again after returning from CartActivity. Tapping the cart icon opens
 * CartActivity.
 */
package com.pelralia.sumeidamower.ui.activity.tutorials;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.db.ProductDao;
import com.pelralia.sumeidamower.domain.Product;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;
import com.pelralia.sumeidamower.ui.adapter.AccessoriesAdapter;
import com.pelralia.sumeidamower.ui.listener.ShoppingCarListener;
import com.pelralia.sumeidamower.utils.AppToast;
import com.pelralia.sumeidamower.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class AccessoriesActivity extends BaseGpsErrorActivity implements View.OnClickListener {

    private ListView mLv;
    private ImageView mIvCart;
    private TextView mTvSum;
    private AccessoriesAdapter mAdapter;
    /**
     * Products shown in the list; they are built in code, not loaded.
     */
    private List<Product> mList = new ArrayList<Product>();
    /**
     * Cart rows last read from ProductDao after an add; only their count is used, for the badge.
     */
    private List<Product> mCartList = new ArrayList<Product>();
    private String mUsername, mPasswordEncrypt;
    private int mCartSize;
    private int mType;
    private String TAG = AccessoriesActivity.class.getSimpleName();
    private FrameLayout mFlContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.accessories));
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mLv = (ListView) findViewById(R.id.accessories_lv);
        // The default title container is cleared and replaced with a layout holding the cart icon
        // and the badge count.
        mFlContainer = getTitleContainer();
        mFlContainer.removeAllViews();
        View view = View.inflate(this, R.layout.layout_title_acccessories, null);
        mIvCart = (ImageView) view.findViewById(R.id.accessories_iv_carts);
        mTvSum = (TextView) view.findViewById(R.id.accessories_tv_sum);
        mFlContainer.addView(view);
    }

    private void initData() {
        // Each product starts with quantity 1; only the first one has a model value ("50m").
        mList.add(new Product("Boundary wire", "boundary_wire.png", 1, "50m"));
        mList.add(new Product("Spare blade", "blade.png", 1, ""));
        mList.add(new Product("Power supply", "charger.png", 1, ""));
        mList.add(new Product("Boundary pegs", "boundary_peg.png", 1, ""));
        mList.add(new Product("Extend power cable", "extend_power_cable.png", 1, ""));
        mAdapter = new AccessoriesAdapter(this, mList, new ShoppingCarListener() {
            @Override
            public void addProduct(Product product) {
                // A product whose quantity has been brought down to 0 is refused with a toast and
                // never stored.
                if (product.quantity == 0) {
                    AppToast.showToastShort(AccessoriesActivity.this, R.string.no_quantity_product);
                    return;
                }
                ProductDao dao = new ProductDao(AccessoriesActivity.this);
                dao.add(product);
                // The whole cart is read back after the write, so the badge shows stored rows, not
                // a running count kept here.
                mCartList = dao.getAllProducts();
                //计算总数
                if (mCartList.size() == 0) {
                    mTvSum.setVisibility(View.INVISIBLE);
                } else {
                    // The badge counts rows, not summed quantities: two products with quantity 3
                    // each show "2".
                    mTvSum.setText(String.valueOf(mCartList.size()));
                    mTvSum.setVisibility(View.VISIBLE);
                }
            }
        });
        mLv.setAdapter(mAdapter);
    }

    private void initEvent() {
        mIvCart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accessories_iv_carts:
                //跳转至购物车
                IntentUtils.toActivity(this, CartActivity.class);
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounts the stored cart on each resume, since CartActivity can delete rows or clear the
        // table while this screen is in the background.
        ProductDao dao = new ProductDao(this);
        List<Product> list = dao.getAllProducts();
        if (list.size() == 0) {
            mTvSum.setVisibility(View.INVISIBLE);
        } else {
            mTvSum.setText(String.valueOf(list.size()));
            mTvSum.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_acccessories;
    }
}
