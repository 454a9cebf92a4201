/*
 * Base for the home tabs' fragments. It holds the listener a host sets to receive child clicks,
 * answers login state from NewAccountManagerUtils, and forwards pull-to-refresh setup to
 * MPagerAdapter.
 */
package com.caldevo.ui;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.adapter.MPagerAdapter;
import com.caldevo.listener.OnChildFragmentClickListener;
import com.caldevo.utils.NewAccountManagerUtils;

/**
 * 首页各个Tab的Fragment基类
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    protected OnChildFragmentClickListener onChildFragmentClickListener;

    public void setOnChildFragmentClickListener(OnChildFragmentClickListener listener) {
        onChildFragmentClickListener = listener;
    }

    public boolean isLogin() {
        return NewAccountManagerUtils.getInstance().isLogin();
    }

    public void initRefreshListView(Activity context, PullToRefreshListView listView) {
        MPagerAdapter.initRefreshListView(context, listView);
    }

    /**
     * Does nothing here; subclasses override it to handle clicks on views they register with this
     * fragment.
     */
    @Override
    public void onClick(View v) {
    }
}
