package com.caldevo.module.me;

/**
 * Describe: 红包相关的model
 */
public class RedPaperIndex {
    /**
     * These counts are ints, but the cash total below is a double.
     */
    public int redpaperGrabCount;//抢到红包总数
    public int redpaperPointAmount;//红包积分总数
    public double redpaperCashAmount;//红包现金总数
    public int redpaperCouponAmount;//红包优惠卷总数
}
