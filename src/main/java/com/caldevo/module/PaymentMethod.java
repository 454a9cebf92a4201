/*
 * Serializable payment option with a string id, a name and a selection flag.
 */
package com.caldevo.module;

import java.io.Serializable;

/**
 * 支付方式
 */

public class PaymentMethod implements Serializable{
    public String paymentMethodId;// 付款方式id
    public String paymentMethodName;// 付款方式名称
    public boolean isChecked;// 是否选中
}
