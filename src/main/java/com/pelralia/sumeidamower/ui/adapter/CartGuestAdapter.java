/*
 * Shows cart rows in the same item_layout_cart layout as CartAdapter, but with no selection
 * checkbox binding and nothing stored to a database. Each getView inflates a fresh row and binds
 * one Product from the held list. The minus and plus buttons change that Product's quantity in
 * place and redraw. remove only drops a product from the in-memory list, so the caller's list
 * holds all cart state.
 */
package com.pelralia.sumeidamower.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.domain.Product;

import java.util.List;

public class CartGuestAdapter extends BaseAdapter {

    private Context mContext;
    private List<Product> mList;

    public CartGuestAdapter(Context context, List<Product> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Keeps the caller's list by reference and redraws from it.
     */
    public void setList(List<Product> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to product from the held list; no database call or callback
     * follows.
     */
    public void remove(Product product){
        mList.remove(product);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row each time; convertView is not reused.
        View itemView = View.inflate(mContext, R.layout.item_layout_cart, null);

        ImageView imgProduct = (ImageView) itemView.findViewById(R.id.cart_iv_product_img);
        TextView tvName = (TextView) itemView.findViewById(R.id.cart_tv_name);
        TextView tvSize = (TextView) itemView.findViewById(R.id.cart_tv_size);
        ImageView ibDelete = (ImageView) itemView.findViewById(R.id.cart_ib_delete);
        ImageView ibAdd = (ImageView) itemView.findViewById(R.id.cart_ib_add);
        TextView tvSum = (TextView) itemView.findViewById(R.id.cart_tv_sum);

        final Product product = mList.get(position);

        // Unlisted or null names: unlisted keeps the layout image, null throws.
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
        // Appending an empty string avoids setText's resource-id overload.
        tvSum.setText(product.quantity + "");
        // The size line shows only for a non-empty model, filling product_size with the model
        // string.
        if (!product.model.equals("")) {
            String fmtModel = mContext.getString(R.string.product_size);
            tvSize.setText(String.format(fmtModel, product.model));
            tvSize.setVisibility(View.VISIBLE);
        } else {
            tvSize.setVisibility(View.GONE);
        }

        ibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Never goes below one: 2 becomes 1, and 1 stays 1.
                product.quantity = product.quantity - 1 > 0 ? (product.quantity - 1) : product.quantity;
                notifyDataSetChanged();
            }
        });
        ibAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unbounded increment, kept in memory only.
                product.quantity += 1;
                notifyDataSetChanged();
            }
        });
        return itemView;
    }
}
