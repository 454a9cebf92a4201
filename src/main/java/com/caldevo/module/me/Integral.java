package com.caldevo.module.me;

/**
 * Describe: 积分相关的model
 */
public class Integral {
    /**
     * The point total is a whole number here, while CartOrder.point is a double.
     */
    public int point;//总的积分数，注意是int类型的
}
