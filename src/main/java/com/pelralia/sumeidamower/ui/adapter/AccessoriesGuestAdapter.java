/*
 * Shows accessory rows with the same layout and binding as AccessoriesAdapter, but the add-to-cart
 * button reports to a ShoppingGuestListener through addCart and then resets that row's quantity to
 * 1. Each getView inflates a new row and binds one Product from the held list. The stepper
 * buttons, the size radio group and the cart button all change that Product in place. The stepper
 * and cart handlers then call notifyDataSetChanged so every visible row is rebuilt from the
 * changed objects.
 */
package com.pelralia.sumeidamower.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.domain.Product;
import com.pelralia.sumeidamower.ui.listener.ShoppingGuestListener;

import java.util.List;

public class AccessoriesGuestAdapter extends BaseAdapter {

    private Context mContext;
    private List<Product> mList;

    /**
     * Optional; when it is null the cart click still resets the quantity but reports nothing.
     */
    private ShoppingGuestListener mListener;

    public AccessoriesGuestAdapter(Context context, List<Product> list, ShoppingGuestListener listener) {
        this.mContext = context;
        this.mList = list;
        this.mListener = listener;
    }

    /**
     * Stores the caller's list by reference and redraws, so row edits change the caller's Product
     * objects.
     */
    public void setList(List<Product> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row per call; convertView is ignored, so each row starts with no listeners
        // attached.
        View itemView = View.inflate(mContext, R.layout.item_accessories, null);

        ImageView imgProduct = (ImageView) itemView.findViewById(R.id.product_iv_img);
        ImageButton btnDelete = (ImageButton) itemView.findViewById(R.id.product_ib_delete);
        RadioGroup rgType = (RadioGroup) itemView.findViewById(R.id.product_rg_type);
        ImageButton btnAdd = (ImageButton) itemView.findViewById(R.id.product_ib_add);
        TextView tvSum = (TextView) itemView.findViewById(R.id.product_tv_sum);
        Button btnAddCart = (Button) itemView.findViewById(R.id.product_btn_add);
        TextView tvName = (TextView) itemView.findViewById(R.id.tv_product_name);

        // getCount's null guard does not cover this: a null mList throws here.
        final Product product = mList.get(position);

        // Five known file names pick a drawable; an unlisted name keeps the layout's image, and a
        // null name throws.
        switch (product.imageName) {
            case "boundary_wire.png":
                imgProduct.setImageResource(R.drawable.boundary_wire);
                break;
            case "blade.png":
                imgProduct.setImageResource(R.drawable.blade);
                break;
            case "boundary_peg.png":
                imgProduct.setImageResource(R.drawable.boundary_peg);
                break;
            case "charger.png":
                imgProduct.setImageResource(R.drawable.charger);
                break;
            case "extend_power_cable.png":
                imgProduct.setImageResource(R.drawable.extend_power_cable);
                break;
        }
        tvName.setText(product.name);
        // The empty-string append makes the count text instead of a resource id lookup.
        tvSum.setText(product.quantity + "");
        // An empty model hides the size choice; a null model throws here.
        rgType.setVisibility(product.model.equals("") ? View.GONE : View.VISIBLE);

        // Checking a button before the listener is set keeps binding from rewriting product.model.
        switch (product.model) {
            case "50m":
                rgType.check(R.id.rb_type_1);
                break;
            case "100m":
                rgType.check(R.id.rb_type_2);
                break;
            case "200m":
                rgType.check(R.id.rb_type_3);
                break;
        }

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Floors at zero: 2 becomes 1, 1 becomes 0, and 0 stays 0.
                product.quantity = product.quantity - 1 >= 0 ? (product.quantity - 1) : product.quantity;
                notifyDataSetChanged();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                product.quantity += 1;
                notifyDataSetChanged();
            }
        });
        // The listener gets the same Product object that is reset to 1 right after, so a listener
        // that keeps the reference without copying its values will see quantity 1.
        btnAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.addCart(product);
                }
                product.quantity = 1;
                // Redraw so the row's count shows the reset value of 1.
                notifyDataSetChanged();
            }
        });
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id leaves model unchanged, and no redraw follows because the radio
                // group already reflects the selection.
                switch (checkedId) {
                    case R.id.rb_type_1:
                        product.model = "50m";
                        break;
                    case R.id.rb_type_2:
                        product.model = "100m";
                        break;
                    case R.id.rb_type_3:
                        product.model = "200m";
                        break;
                }
            }
        });
        return itemView;
    }

}
