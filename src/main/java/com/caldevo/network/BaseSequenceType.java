/*
 * Response wrapper holding a list of T in api_data; getSize reports 0 when it is null.
 */
package com.caldevo.network;

import java.util.List;

public class BaseSequenceType<T> extends BaseHeader {

    private List<T> api_data;

    public List<T> getList() {
        return api_data;
    }

    public int getSize() {
        return api_data == null ? 0 : api_data.size();
    }

}
