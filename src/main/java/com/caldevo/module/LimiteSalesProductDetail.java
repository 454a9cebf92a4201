/*
 * Plain data holder for one promoted product: ids, name, image, stock, sale count, two prices,
 * stock status, promotion end, shipping methods and an image list.
 */
package com.caldevo.module;

import com.caldevo.module.product.ShippingMethod;

import java.util.List;

public class LimiteSalesProductDetail {

    public String promotionProductId;
    //商品信息

    public String productId;
    public String productName;
    public String productImage;
    public int productStock;
    public int productSaleCount;
    public double productPrice;
    public double productMobilePrice;
    public int productStockStatus;
    public String promotionEnd;
    public List<ShippingMethod> shippingMethods;
    public List<Image> images;

    /**
     * Image is an inner, non-static class, so creating one needs an enclosing
     * LimiteSalesProductDetail instance.
     */
    public class Image {
        public String imageSource;
        public String imageThumbnail;
        public String imageMedium;
        public String imageLarge;
    }
}
