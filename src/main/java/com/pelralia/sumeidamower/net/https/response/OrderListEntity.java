/*
 * Response wrapper holding a list of Order items, stored by reference as given. The list stays
 * null when the object is built with the empty constructor.
 */
package com.pelralia.sumeidamower.net.https.response;

import com.pelralia.sumeidamower.domain.Order;

import java.util.List;

public class OrderListEntity extends Entity {

    private List<Order> mList;

    public OrderListEntity() {

    }

    public OrderListEntity(List<Order> list) {
        this.mList = list;
    }

    public List<Order> getList() {
        return mList;
    }

    public void setList(List<Order> list) {
        this.mList = list;
    }
}
