/*
 * Bundles six option lists: categories, brands, merchants, shipping methods, specification keys
 * and payment methods; any list stays null unless set.
 */
package com.caldevo.module;

import com.caldevo.module.product.ShippingMethod;

import java.util.List;

public class ConditionModel {
    public List<Category> categorys;
    public List<Brand> brands;
    public List<Merchant> merchants;
    public List<ShippingMethod> shippingMethods;
    public List<SpecificationKey> specifications;
    public List<PaymentMethod> paymentMethods;
}
