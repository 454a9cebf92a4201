/*
 * Serializable shipping option: freight cost, id, name and a mutable selection flag.
 */
package com.caldevo.module.product;

import java.io.Serializable;

public class ShippingMethod implements Serializable{

    public double shippingFreight;

    public String shippingMethodId;

    public String shippingMethodName;

    public boolean isChecked;

}
