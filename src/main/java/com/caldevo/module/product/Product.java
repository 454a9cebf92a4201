/*
 * Public-field record for one product in the list responses (productList, scanList,
 * favoriteProducts, promotionProducts). Unlike ProductDetail and ProductScan, it does not
 * implement Serializable.
 */
package com.caldevo.module.product;

public class Product {

    public int productFavoriteCount;

    public int productHits;

    public String productId;

    public String productImage;

    public double productMobilePrice;

    public String productName;

    public double productPrice;

    public int productReviewCount;

    public int productSaleCount;

    public int productStock;

    public int productStockStatus;

    public int productusePoint;

    public String promotionProductId;

    public boolean productisMarketable;

    public double productPriceChange;

    public int promotionStatus;

}
