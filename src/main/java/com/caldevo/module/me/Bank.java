/*
 * Holds a bank's name in one public field, zh_name.
 */
package com.caldevo.module.me;

/**
 * 发卡银行
 */
public class Bank {
    public String zh_name;
}
