/*
 * Pairs a list of ProviderDate days with an array of time strings.
 */
package com.caldevo.module.cart;

import java.util.List;

public class DeliveryDate {
    public List<ProviderDate> days;
    public String[] times;
}
