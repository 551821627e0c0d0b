/*
 * A single-method callback that passes a Product to addCart and returns nothing.
 */
package com.pelralia.sumeidamower.ui.listener;

import com.pelralia.sumeidamower.domain.Product;

/**
 * 加入购物车
 */
public interface ShoppingGuestListener {
    void addCart(Product product);
}
