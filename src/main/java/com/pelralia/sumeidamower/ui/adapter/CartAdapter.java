package com.pelralia.sumeidamower.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.db.ProductDao;
import com.pelralia.sumeidamower.domain.Product;

import java.util.HashMap;
import java.util.List;

/**
 * Drives the cart list: each row binds a Product, a selection checkbox and a quantity stepper.
 * Selection state lives in the caller's HashMap keyed by row position, and checkbox changes are
 * forwarded with their position to mCheckListener. Quantity changes edit the Product in place,
 * redraw, and then persist the row through a new ProductDao. remove drops a product from both the
 * list and the database and reports the remaining list to a DeleteShoppingListener.
 */
public class CartAdapter extends BaseAdapter {

    private Context mContext;
    private List<Product> mList;
    /**
     * Keyed by position, not by product; every position shown needs an entry, because a missing
     * key unboxes null and throws in getView.
     */
    private HashMap<Integer, Boolean> mSelected;

    private DeleteShoppingListener mListener;

    /**
     * Receives checkbox changes together with the row position they belong to.
     */
    public OnCheckedChangeListener mCheckListener;

    public CartAdapter(Context context, List<Product> list, HashMap<Integer, Boolean> selected) {
        this.mContext = context;
        this.mList = list;
        this.mSelected = selected;
    }

    public void setList(List<Product> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to product, deletes it through ProductDao, redraws, then
     * passes the shortened list to the listener. The listener is replaced on each call. Later rows
     * shift up one position while mSelected keys stay where they were, so the caller must keep the
     * map aligned.
     */
    public void remove(Product product, DeleteShoppingListener listener) {
        this.mListener = listener;
        mList.remove(product);

        ProductDao productDao = new ProductDao(mContext);
        productDao.delete(product);

        notifyDataSetChanged();
        if (mListener != null) {
            mListener.delete(mList);
        }
    }

    public interface DeleteShoppingListener {
        void delete(List<Product> list);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Standard holder reuse: views are looked up once per inflated row and cached in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_layout_cart, parent, false);
            holder.imgProduct = (ImageView) convertView.findViewById(R.id.cart_iv_product_img);
            holder.tvName = (TextView) convertView.findViewById(R.id.cart_tv_name);
            holder.tvSize = (TextView) convertView.findViewById(R.id.cart_tv_size);
            holder.ibDelete = (ImageView) convertView.findViewById(R.id.cart_ib_delete);
            holder.ibAdd = (ImageView) convertView.findViewById(R.id.cart_ib_add);
            holder.cbCheck = (CheckBox) convertView.findViewById(R.id.cb_cart);
            holder.tvSum = (TextView) convertView.findViewById(R.id.cart_tv_sum);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Product product = mList.get(position);

        // The recycled view's listener from its previous position is dropped before setChecked, so
        // binding does not change that position's selection.
        holder.cbCheck.setOnCheckedChangeListener(null);
        // Reads selection by position; a key whose value was never set gives null and fails when
        // unboxed.
        holder.cbCheck.setChecked(mSelected.get(position));
        // The position captured here is the one this row is bound to now, so a recycled row
        // reports its new position.
        holder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mCheckListener != null)
                    mCheckListener.onCheckedChanged(buttonView, isChecked, position);
            }
        });
        // Five known file names select a drawable; other names leave the recycled row's previous
        // image, since the holder view is reused.
        switch (product.imageName) {
            case "boundary_wire.png":
                holder.imgProduct.setImageResource(R.drawable.boundary_wire);
                break;
            case "blade.png":
                holder.imgProduct.setImageResource(R.drawable.blade);
                break;
            case "boundary_peg.png":
                holder.imgProduct.setImageResource(R.drawable.boundary_peg);
                break;
            case "charger.png":
                holder.imgProduct.setImageResource(R.drawable.charger);
                break;
            case "extend_power_cable.png":
                holder.imgProduct.setImageResource(R.drawable.extend_power_cable);
                break;
        }
        holder.tvName.setText(product.name);
        holder.tvSum.setText(product.quantity + "");
        // Size text appears only for a non-empty model, formatted through the product_size string
        // with the model as argument; the GONE branch clears a recycled row that showed a size.
        if (!product.model.equals("")) {
            String fmtModel = mContext.getString(R.string.product_size);
            holder.tvSize.setText(String.format(fmtModel, product.model));
            holder.tvSize.setVisibility(View.VISIBLE);
        } else {
            holder.tvSize.setVisibility(View.GONE);
        }

        holder.ibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Floors at one in the cart: 3 becomes 2, 2 becomes 1, and 1 stays 1 because 0
                // fails the > 0 test.
                product.quantity = product.quantity - 1 > 0 ? (product.quantity - 1) : product.quantity;
                notifyDataSetChanged();

                // Writes the changed quantity to the database after the redraw is requested.
                ProductDao productDao = new ProductDao(mContext);
                productDao.update(product);

            }
        });
        holder.ibAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound; each tap adds one and saves the row.
                product.quantity += 1;
                notifyDataSetChanged();

                ProductDao productDao = new ProductDao(mContext);
                productDao.update(product);

            }
        });
        return convertView;
    }

    public static class ViewHolder {
        CheckBox cbCheck;
        ImageView imgProduct;
        TextView tvName;
        TextView tvSize;
        ImageView ibDelete;
        TextView tvSum;
        ImageView ibAdd;
    }

    /**
     * Replaces any earlier listener; null turns forwarding off.
     */
    public void setOnCheckedChangedListener(OnCheckedChangeListener onCheckedChangeListener) {
        mCheckListener = onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position);
    }
}
