/*
 * Wraps a single boolean status flag, with no logic of its own.
 */
package com.caldevo.module;

/**
 * 是否设置了支付密码
 */

public class MStatus {
    public boolean status;
}
