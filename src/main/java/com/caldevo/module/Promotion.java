/*
 * Plain data holder for a promotion's id, name, start, end and status code.
 */
package com.caldevo.module;

public class Promotion {
    public String promotionId;
    public String promotionStart;
    public String promotionEnd;
    public String promotionName;
    public int promotionStatus;
}
