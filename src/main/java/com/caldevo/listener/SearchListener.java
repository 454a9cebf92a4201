/*
 * Callback with no arguments and no result; implementers run a search when it is called.
 */
package com.caldevo.listener;

/**
 * FM搜索
 */

public interface SearchListener
{
    public void search();
}
