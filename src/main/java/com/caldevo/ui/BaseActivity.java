/*
 * Base activity that gives subclasses a shortcut for setting up a pull-to-refresh list through
 * MPagerAdapter.initRefreshListView.
 */
package com.caldevo.ui;

import android.app.Activity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.adapter.MPagerAdapter;

/**
 * 所有Activity的基类
 */
public class BaseActivity extends Activity {

    public void initRefreshListView(Activity context, PullToRefreshListView listView) {
        MPagerAdapter.initRefreshListView(context, listView);
    }
}
