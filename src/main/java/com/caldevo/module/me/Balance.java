/*
 * Holds an account balance and the minimum cash-out amount as doubles.
 */
package com.caldevo.module.me;

import java.io.Serializable;

public class Balance implements Serializable {
    public double minCashout;
    public double balance;
}
