/*
 * Response wrapper whose api_data holds one T; getObject returns it.
 */
package com.caldevo.network;

public class BaseObjectType<T> extends BaseHeader{
    public T api_data;

    public T getObject() {
        return api_data;
    }
}
