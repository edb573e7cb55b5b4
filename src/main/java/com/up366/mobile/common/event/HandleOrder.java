/*
 * Carries an order item and an int action type as public final fields, read directly.
 */
package com.up366.mobile.common.event;

import com.up366.mobile.user.order.UserOrderItemData;

/**
 * @ Describe: 处理订单
 */
public class HandleOrder {
    final public UserOrderItemData itemData;
    final public int type;

    public HandleOrder(UserOrderItemData itemData, int type) {
        this.itemData = itemData;
        this.type = type;
    }
}
