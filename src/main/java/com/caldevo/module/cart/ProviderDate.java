/*
 * Pairs a day string with its week string; DeliveryDate.days holds these.
 */
package com.caldevo.module.cart;

public class ProviderDate {
    public String day;
    public String week;
}
