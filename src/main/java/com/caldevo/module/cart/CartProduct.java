/*
 * One product line in a cart: item id, checked flag, quantity, price fields, stock data and the
 * list of chosen specifications. It is Serializable, and so is the Specification type its list
 * holds.
 */
package com.caldevo.module.cart;

import java.io.Serializable;
import java.util.List;

public class CartProduct implements Serializable{
    public String cartItemId;
    public String productId;
    public boolean cartItemisChecked;
    public String productName;
    public String productImage;
    public int productStockStatus;
    public int cartItemQuantity;
    public double productPrice;
    public double productMobilePrice;
    public double productPriceChange;
    public boolean productisMarketable;
    public int productStock;

    public List<Specification> specifications;
}
