/*
 * Groups the home page's product lists, one list per zone field, plus one IndexSeckill object that
 * carries its own promotion data and products.
 */
package com.caldevo.module.home;

import com.caldevo.module.product.ProductScan;

import java.util.List;

public class HomeZone {
    public List<ProductScan> index_discount;
    public List<ProductScan> index_hot;
    public List<ProductScan> index_news;
    public List<ProductScan> index_hometown;
    public List<ProductScan> index_car;
    public List<ProductScan> index_house;
    public List<ProductScan> index_point;

    public IndexSeckill index_seckill;
}
