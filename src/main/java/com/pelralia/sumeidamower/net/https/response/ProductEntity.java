package com.pelralia.sumeidamower.net.https.response;

import com.pelralia.sumeidamower.domain.Product;

import java.util.List;

/**
 * Response wrapper for a list of Product items (an order's details or the cart history).
 */
public class ProductEntity extends Entity {

    /**
     * Null until setList runs; getList returns this same list, not a copy.
     */
    private List<Product> mList;

    public List<Product> getList() {
        return mList;
    }

    public void setList(List<Product> list) {
        this.mList = list;
    }
}
