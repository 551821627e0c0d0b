/*
 * A single-method callback that receives a Product through addProduct and returns nothing.
 */
package com.pelralia.sumeidamower.ui.listener;

import com.pelralia.sumeidamower.domain.Product;

/**
 * 添加到購物車
 */
public interface ShoppingCarListener {
    void addProduct(Product product);
}
