/*
 * Serializable full product record returned by productDetail, discountDetail and limiteSales, with
 * product, merchant, review, promotion and shipping data in public fields. Its specification items
 * sit in a private list behind getters. getSpecificationItemByKey finds the item that answers one
 * SpecificationKey, the key type that ProductSpecification holds.
 */
package com.caldevo.module.product;

import android.text.TextUtils;

import com.caldevo.module.SpecificationItem;
import com.caldevo.module.SpecificationKey;
import com.caldevo.network.ParamName;

import java.io.Serializable;
import java.util.List;

public class ProductDetail implements Serializable {

    public int productFavoriteCount;

    public String productId;

    public String productImage;

    public String productIntroduction;

    public double productMobilePrice;

    public String productName;

    public double productPrice;

    public boolean productisFavorite;

    public int productReviewCount;

    public int productSaleCount;

    public int productStock;

    public int productStockStatus;

    public int productusePoint;

    public String merchantId;

    public String merchantAddress;

    public String merchantImage;

    public String merchantName;

    public String merchantPhone;

    public int merchantHits;

    public List<Review> reviews;

    public int reviewAllCount;

    public int reviewImagelCount;

    public String promotionEnd;

    public String promotionProductId;

    public List<ShippingMethod> shippingMethods;

    /**
     * The ParamName value gives this field the name specifications, the same value
     * ProductSpecification.keys carries.
     */
    @ParamName("specifications")
    private List<SpecificationItem> items;

    public List<SpecificationItem> getItems() {
        return items;
    }

    public void setItems(final List<SpecificationItem> pItems) {
        items = pItems;
    }

    /**
     * Prefers the mobile price and falls back to productPrice only when the mobile price is
     * exactly 0. For example, mobile 0 and price 25.5 give 25.5, while mobile 19.9 gives 19.9.
     */
    public double getPrice() {
        return productMobilePrice == 0 ? productPrice : productMobilePrice;
    }

    public boolean isProductisFavorite() {
        return productisFavorite;
    }

    public void setProductisFavorite(final boolean productisFavorite) {
        this.productisFavorite = productisFavorite;
    }

    /**
     * Returns null for a null or empty list, otherwise the first item whose specification id
     * equals the key's. TextUtils.equals also treats two null ids as equal. key must be non-null
     * once the list has items.
     */
    public SpecificationItem getSpecificationItemByKey(final SpecificationKey key) {
        if(items == null || items.isEmpty()) {
            return null;
        }
        for(final SpecificationItem item : items) {
            if(TextUtils.equals(item.getSpecificationId(), key.getSpecificationId())) {
                return item;
            }
        }
        return null;
    }

}
