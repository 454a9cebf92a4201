/*
 * Holds three double amounts: offline pay, online pay and amountPay.
 */
package com.caldevo.module.cart;

public class OrderPayData {
    public double offlinePay;
    public double onlinelinePay;
    public double amountPay;
}
