/*
 * Groups a receiver and the per-merchant cart items with order-level amount, point and balance
 * values and a point message.
 */
package com.caldevo.module.cart;

import com.caldevo.module.me.ReceiverAddress;

import java.util.List;

public class CartOrder {
    public ReceiverAddress receiver;
    public List<CartItem> cartItems;
    public double amount;
    public double point;
    public double balacne;
    public String pointMessage;
}
