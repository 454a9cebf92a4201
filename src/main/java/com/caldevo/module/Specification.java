/*
 * Describes one product variant: its id, its prices as text, its stock count and the list of
 * specification values that identify it. getIds turns such a list into a sorted array of value
 * ids. Two selections with the same values in any order therefore give equal arrays and can be
 * matched against a variant.
 */
package com.caldevo.module;

import com.caldevo.network.ParamName;

import java.util.Arrays;
import java.util.List;

public class Specification {

    private String productId;// 商品编号
    private String productPrice; // 商品价格
    private String productMobilePrice; // 商品促销价
    private long productStock;// 商品库存

    @ParamName("specifications")
    private List<SpecificationItem> items;

    /**
     * Example: items with value ids "b" and "a" give ["a", "b"], and an empty list gives an empty
     * array. A null list, or a null value id reaching Arrays.sort, throws NullPointerException.
     */
    public static String[] getIds(List<SpecificationItem> items) {
        String[] ids = new String[items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = items.get(i).getSpecificationValueId();
        }
        // Sorting makes the result independent of list order; compare two results with
        // Arrays.equals.
        Arrays.sort(ids);
        return ids;
    }

    public List<SpecificationItem> getItems() {
        return items;
    }

    public void setItems(List<SpecificationItem> pItems) {
        this.items = pItems;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String pProductId) {
        this.productId = pProductId;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String pProductPrice) {
        this.productPrice = pProductPrice;
    }

    public String getProductMobilePrice() {
        return productMobilePrice;
    }

    public void setProductMobilePrice(String pProductMobilePrice) {
        this.productMobilePrice = pProductMobilePrice;
    }

    public long getProductStock() {
        return productStock;
    }

    public void setProductStock(long pProductStock) {
        this.productStock = pProductStock;
    }

}
