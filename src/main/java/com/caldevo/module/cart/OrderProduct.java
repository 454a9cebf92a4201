/*
 * Describes one product inside an order: its delivery center, stock and price data, chosen
 * specifications, delivery date, and the shipping and payment methods that apply to it. The two id
 * getters turn those method lists into id strings in which every id is followed by a comma.
 */
package com.caldevo.module.cart;

import com.caldevo.module.PaymentMethod;
import com.caldevo.module.product.ShippingMethod;

import java.io.Serializable;
import java.util.List;

public class OrderProduct implements Serializable{
    public String productId;
    public String deliveryCenterId;
    public String deliveryCenterName;
    public String productName;
    public String productImage;
    public int quantity;
    public int productStock;
    public int productStockStatus;
    public boolean productisMarketable;
    public double productPrice;
    public double productMobilePrice;
    public List<Specification> specifications;

    public List<ShippingMethod> shippingMethods;
    public List<PaymentMethod> paymentMethods;

    public String deliveryDate;

    /**
     * For ids 3 and 7 this builds "3,7,": every id is followed by a comma, the last one included,
     * and an empty list gives "". A null list throws NullPointerException.
     */
    public String getPaymentMethodType() {
        StringBuffer str = new StringBuffer();
        for (PaymentMethod pm : paymentMethods) {
            str.append(pm.paymentMethodId).append(",");
        }

        return str.toString();
    }

    /**
     * Same format as getPaymentMethodType, over shipping method ids: each id followed by a comma,
     * including the last.
     */
    public String getShippingMethodType() {
        StringBuffer str = new StringBuffer();
        for (ShippingMethod sm : shippingMethods) {
            str.append(sm.shippingMethodId).append(",");
        }

        return str.toString();
    }
}
