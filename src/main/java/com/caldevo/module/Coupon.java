/*
 * Plain data holder for one coupon: code, id, name, amount, dates, content and price as text, an
 * int type, and flags couponisGet, couponisEmpty and couponCodeisUsed with a used date.
 */
package com.caldevo.module;

/**
 * 个人中心 我的优惠券
 */

public class Coupon {
    public String couponCode;
    public String couponId;
    public String couponName;
    public String couponAmount;
    public String couponStartDate;
    public String couponEndDate;
    public String couponContent;
    public int couponType;
    public String couponPrice;

    public boolean couponisGet;
    public boolean couponisEmpty;
    public String couponCodeUsedDate;
    public boolean couponCodeisUsed;

}
