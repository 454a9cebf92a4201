/*
 * Holds one specification name and its chosen value name for a cart or order product.
 */
package com.caldevo.module.cart;

import java.io.Serializable;

public class Specification implements Serializable {
    public String specificationName;
    public String specificationValueName;
}
