/*
 * Serializable product summary returned by recommendsProducts, hotList, salesProduct and
 * historyList. It holds both prices but has no getter choosing between them.
 */
package com.caldevo.module.product;

import java.io.Serializable;

public class ProductScan implements Serializable{
    public int productFavoriteCount;

    public int productHits;

    public String productId;

    public String productImage;

    public String productName;

    public int productReviewCount;

    public int productSaleCount;

    public int productStock;

    public int productStockStatus;

    public int productusePoint;

    public double productMobilePrice;

    public double productPrice;

    public String promotionProductId;
}
