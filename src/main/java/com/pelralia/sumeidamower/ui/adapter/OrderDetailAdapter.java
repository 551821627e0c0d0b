/*
 * Binds Product entries to the rows of one order. The picture is picked from the product's image
 * file name, the size line appears only when the product has a model, and the quantity is put into
 * a format string. Each call inflates a new row; setList swaps the whole list and redraws.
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

/**
 * The products of one order, read only: picture, name, size and quantity.
 */
public class OrderDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<Product> mList;

    public OrderDetailAdapter(Context context, List<Product> list) {
        this.mContext = context;
        this.mList = list;
    }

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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = View.inflate(mContext, R.layout.item_order_detail, null);
        ImageView imgProduct = (ImageView) itemView.findViewById(R.id.order_detail_iv_img);
        TextView tvName = (TextView) itemView.findViewById(R.id.order_detail_tv_name);
        TextView tvSize = (TextView) itemView.findViewById(R.id.order_detail_tv_size);
        TextView tvSum = (TextView) itemView.findViewById(R.id.order_detail_tv_sum);

        Product product = mList.get(position);
        // The image name is matched against five known file names, each mapped to a bundled
        // drawable. Any other name leaves the ImageView with whatever the item layout gives it.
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
        // An empty model hides the size line with GONE so the row closes up. Any other model is
        // put into the product_size format string and the line is shown again.
        if (!product.model.equals("")) {
            tvSize.setText(String.format(mContext.getString(R.string.product_size), product.model));
            tvSize.setVisibility(View.VISIBLE);
        } else {
            tvSize.setVisibility(View.GONE);
        }
        // The quantity is passed to String.format, so the placeholder in order_quantity_format
        // must match the type of product.quantity.
        tvSum.setText(String.format(mContext.getString(R.string.order_quantity_format), product.quantity));
        return itemView;
    }
}
