/*
 * Support-library fragment base that only stores the OnChildFragmentClickListener a host sets, for
 * subclasses to call.
 */
package com.caldevo.ui;

import android.support.v4.app.Fragment;

import com.caldevo.listener.OnChildFragmentClickListener;

/**
 * support包Fragment的基类
 */
public class BaseSupportFragment extends Fragment {

    protected OnChildFragmentClickListener onChildFragmentClickListener;

    public void setOnChildFragmentClickListener(OnChildFragmentClickListener listener) {
        onChildFragmentClickListener = listener;
    }
}
