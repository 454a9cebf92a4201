/*
 * Holds one bank card's bank id, user name, outlets and account strings.
 */
package com.caldevo.module.me;

import java.io.Serializable;

public class Card implements Serializable {
    public String bankId;
    public String bankUsername;
    public String bankOutlets;
    public String bankAccount;
}
