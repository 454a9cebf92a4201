/*
 * Holds one point record: creation date, int point value, content and record id.
 */
package com.caldevo.module.me;

/**
 * Describe: 积分明细的model
 */
public class IntegralDetail {
    public String createDate;
    public int  integralRecordPoint;
    public String integralRecordContent;
    public String integralRecordId;
}
