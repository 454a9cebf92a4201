/*
 * Drives paged loading for a pull-to-refresh list. A pull-down calls refreshDown for page 1, and a
 * pull-up calls refreshUp for the page after pageSize. The private request checks the network,
 * stores the widget and currentPage, then hands off to the subclass's abstract request(int). The
 * subclass fetches the data and passes the results to notifiData. notifiData ends the refresh a
 * second later, clears on page 1, appends non-empty results, and redraws. Row views come from the
 * subclass's two-argument getView.
 */
package com.caldevo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.network.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页加载数据的基础adapter
 * <p>
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {

    /**
     * This is the last page that returned items; it advances only on non-empty results and is the
     * base for the next refreshUp.
     */
    public int pageSize = 0;
    public int currentPage = 0;
    public ArrayList<T> entities;
    public LayoutInflater layoutInflater;
    public int type;
    protected Activity mContext;
    public PullToRefreshListView plv;

    /**
     * The constructor loads page 1 at once, which runs the subclass's request before the subclass
     * has initialized its own fields.
     */
    public BaseListViewAdapter(Activity context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        entities = new ArrayList<T>();
        refreshDown(null);
    }

    public BaseListViewAdapter(Activity context, int type) {
        this.type = type;
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        entities = new ArrayList<T>();
        refreshDown(null);
    }

    /**
     * With loadData false nothing is fetched until refreshDown is called.
     */
    public BaseListViewAdapter(Activity context, boolean loadData) {
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        entities = new ArrayList<T>();
        if (loadData)
            refreshDown(null);
    }

    public BaseListViewAdapter(Activity context, ArrayList<T> entities) {
        mContext = context;
        this.entities = entities;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public T getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return getView(position, convertView);
    }

    //下拉刷新
    public void refreshDown(PullToRefreshListView plv) {
        if (plv != null)
            this.plv = plv;
        request(plv, 1);
    }

    private void request(PullToRefreshListView plv, final int page) {
        // 网络检测 先关闭刷新
        if (!Tools.checkNetwork(mContext)) {
            if (plv != null)
                plv.onRefreshComplete();
            return;
        }
        if (plv != null)
            this.plv = plv;
        currentPage = page;
        request(page);
    }

    public abstract void request(int page);

    public void notifiData(final List<T> list) {
        if (plv != null)
            plv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    plv.onRefreshComplete();
                }
            }, 1000);
        // A first-page reply replaces the list, and a later page is appended to it.
        if (currentPage == 1)
            entities.clear();
        if (list != null && list.size() > 0) {
            // For example, after page 3 returns five items pageSize becomes 3, so refreshUp then
            // asks for page 4.
            pageSize = currentPage;
            refresh(list);
        }
        notifyDataSetChanged();
    }

    //上拉刷新组件
    public void refreshUp(PullToRefreshListView plv) {
        // A null widget keeps the previously stored one.
        request(plv, pageSize + 1);
    }

    protected abstract View getView(int position, View convertView);

    private void refresh(List<T> list) {
        if (list != null)
            entities.addAll(list);
    }

    public void showShortToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }
}
