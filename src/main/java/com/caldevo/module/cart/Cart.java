/*
 * Serializable cart model for one merchant: its id, name and image plus its list of products. The
 * nested BaseCart holds all merchant groups together with the cart's total amount and quantity.
 */
package com.caldevo.module.cart;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车中一个商家的商品
 */
public class Cart implements Serializable {
    public String merchantId;
    public String merchantName;
    public String merchantImage;
    /**
     * Null until set.
     */
    public List<CartProduct> products;

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantImage(String merchantImage) {
        this.merchantImage = merchantImage;
    }

    public void setProducts(List<CartProduct> products) {
        this.products = products;
    }

    /**
     * 购物车列表：按商家分组，合计只算选中的商品
     */
    public static class BaseCart implements Serializable {
        public List<Cart> cartItems;
        public double cartAmount;
        /**
         * A count stored as an int.
         */
        public int cartQuantity;
    }
}
