/*
 * Single-method callback that receives the clicked View; implementers decide how to react.
 */
package com.caldevo.listener;

import android.view.View;

/**
 * 子Fragment的点击事件回调
 */

public interface OnChildFragmentClickListener {
    void fragmentClick(View v);
}
