/*
 * Holds one merchant's share of a cart: merchant details, cart totals, coupon data and the
 * products ordered from that merchant. The two getters walk every product's method list, collect
 * the distinct names in first-seen order and join them with "+"; both return null when no names
 * are found.
 */
package com.caldevo.module.cart;

import com.caldevo.module.PaymentMethod;
import com.caldevo.module.product.ShippingMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商家的购物车商品列表
 */
public class CartItem implements Serializable {
    public String merchantId;
    public String merchantName;
    public String merchantImage;
    public double cartAmount;
    public int cartQuantity;
    public List<OrderProduct> products;
    public double couponPrice;
    public String couponCode;
    public String couponContent;

    /**
     * Example: products offering [A, B] and [B, C] give "A+B+C". A null products list or a null
     * method list throws NullPointerException, and duplicates are skipped through List.contains.
     */
    public String getPaymentType() {
        List<String> paymentNames = new ArrayList<>();
        for (OrderProduct p : products) {
            List<PaymentMethod> paymentMethods = p.paymentMethods;
            for (PaymentMethod pm : paymentMethods) {
                if (!paymentNames.contains(pm.paymentMethodName)) {
                    paymentNames.add(pm.paymentMethodName);
                }
            }
        }

        StringBuffer stringBuffer = new StringBuffer();
        for (String s : paymentNames) {
            stringBuffer.append(s);
            stringBuffer.append("+");
        }
        // Removes the "+" added after the last name; an empty buffer means no names were found, so
        // null is returned rather than an empty string.
        int length = stringBuffer.length();
        if (length > 0) {
            return stringBuffer.deleteCharAt(length - 1).toString();
        }


        return null;
    }

    /**
     * Same steps as getPaymentType, applied to each product's shipping method names.
     */
    public String getShippingMethodType() {
        List<String> shippingNames = new ArrayList<>();
        for (OrderProduct p : products) {
            List<ShippingMethod> shippingMethods = p.shippingMethods;
            for (ShippingMethod sm : shippingMethods) {
                if (!shippingNames.contains(sm.shippingMethodName)) {
                    shippingNames.add(sm.shippingMethodName);
                }
            }
        }

        StringBuffer stringBuffer = new StringBuffer();
        for (String s : shippingNames) {
            stringBuffer.append(s);
            stringBuffer.append("+");
        }
        int length = stringBuffer.length();
        if (length > 0) {
            return stringBuffer.deleteCharAt(length - 1).toString();
        }


        return null;
    }
}
