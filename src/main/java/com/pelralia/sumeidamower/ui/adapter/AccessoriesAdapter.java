/*
 * Lists accessory products as rows, each with an image, a name, a quantity stepper, an optional
 * size choice and an add-to-cart button. getView binds one Product per row, and the row's click
 * and check handlers change that same Product object inside the held list. Each handler that
 * changes the quantity then calls notifyDataSetChanged, so the list redraws from the changed
 * values. The size radio group writes the chosen size string back into product.model, and the
 * add-to-cart button hands the Product to the ShoppingCarListener given at construction.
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
import com.pelralia.sumeidamower.ui.listener.ShoppingCarListener;

import java.util.List;

public class AccessoriesAdapter extends BaseAdapter {

    private Context mContext;
    private List<Product> mList;

    /**
     * Optional; when it is null the add-to-cart click does nothing.
     */
    private ShoppingCarListener mListener;

    public AccessoriesAdapter(Context context, List<Product> list, ShoppingCarListener listener) {
        this.mContext = context;
        this.mList = list;
        this.mListener = listener;
    }

    /**
     * Keeps the given list by reference, so quantity and size edits made through the rows land in
     * the caller's list objects.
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
        // Ids are plain positions, so the same product gets a different id after the list is
        // replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so no listener or
        // checked state carries over from another position.
        View itemView = View.inflate(mContext, R.layout.item_accessories, null);

        ImageView imgProduct = (ImageView) itemView.findViewById(R.id.product_iv_img);
        ImageButton btnDelete = (ImageButton) itemView.findViewById(R.id.product_ib_delete);
        RadioGroup rgType = (RadioGroup) itemView.findViewById(R.id.product_rg_type);
        ImageButton btnAdd = (ImageButton) itemView.findViewById(R.id.product_ib_add);
        TextView tvSum = (TextView) itemView.findViewById(R.id.product_tv_sum);
        Button btnAddCart = (Button) itemView.findViewById(R.id.product_btn_add);
        TextView tvName = (TextView) itemView.findViewById(R.id.tv_product_name);

        final Product product = mList.get(position);

        // Only these five file names map to a drawable; any other name leaves whatever image the
        // layout sets. A null imageName throws in a string switch.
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
        // Appending an empty string turns the int into text, because setText with an int is read
        // as a string resource id.
        tvSum.setText(product.quantity + "");
        // An empty model marks a product without sizes, so the group is hidden; model must be
        // non-null or equals throws.
        rgType.setVisibility(product.model.equals("") ? View.GONE : View.VISIBLE);

        // The check happens before the change listener is attached below, so binding does not
        // write back into product.model.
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
                // Decrements but never below zero: quantity 1 becomes 0, while quantity 0 stays 0
                // because -1 fails the >= 0 test.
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
        // Passes the Product object itself, with its current quantity and model, and leaves the
        // row's quantity unchanged.
        btnAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.addProduct(product);
                }
            }
        });
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids outside the three buttons leave model as it is; no redraw is requested
                // because the checked button already shows the choice.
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
