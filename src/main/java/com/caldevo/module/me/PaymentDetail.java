/*
 * Holds one payment record's id, type, creation date and double amount.
 */
package com.caldevo.module.me;

public class PaymentDetail {
    public String paymentId;
    public String paymentType;
    public String createDate;
    public double paymentAmount;
}
