/*
 * Status code and message that each response wrapper type inherits.
 */
package com.caldevo.network;

public class BaseHeader {
    /**
     * 公用参数
     */
    public String api_code;
    public String api_message;
}
