/*
 * Holds one promotion's id, server date, start and end strings, int status and product list.
 */
package com.caldevo.module.home;

import com.caldevo.module.product.ProductScan;

import java.util.List;

public class IndexSeckill {
    public String promotionId;
    public String serverDate;
    public String promotionStart;
    public String promotionEnd;
    public int promotionStatus;
    public List<ProductScan> products;
}
