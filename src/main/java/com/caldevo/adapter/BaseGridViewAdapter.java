/*
 * Pages data into a pull-to-refresh grid. refreshDown asks for page 1 and refreshUp asks for the
 * page after the last one that returned items. Both go through the private request, which checks
 * the network and sets currentPage before calling the subclass's request(int). The subclass
 * fetches the page and hands it back through notifiData. notifiData clears entities on page 1,
 * appends any items, updates pageSize, and schedules the widget's refresh to close. The
 * framework's three-argument getView forwards to the subclass's two-argument getView.
 */
package com.caldevo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.caldevo.network.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页加载数据的基础adapter
 * <p>
 */
public abstract class BaseGridViewAdapter<T> extends BaseAdapter {

    /**
     * Holds the number of the last page that returned at least one item, not the item count per
     * page. For example, if pages 1 and 2 returned items and page 3 came back empty, this stays 2,
     * so the next refreshUp asks for page 3 again.
     */
    public int pageSize = 0;
    /**
     * This is the page most recently sent to the subclass, and notifiData reads it to decide
     * whether to clear entities.
     */
    public int currentPage = 0;
    public ArrayList<T> entities;
    public LayoutInflater layoutInflater;
    public int type;
    protected Activity mContext;
    /**
     * This is the last non-null widget passed in, and notifiData closes its refresh indicator.
     */
    public PullToRefreshGridView plv;

    /**
     * The page-1 load starts inside this constructor, so a subclass's request(int) runs before
     * that subclass's own field initializers have been applied.
     */
    public BaseGridViewAdapter(Activity context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        entities = new ArrayList<T>();
        refreshDown(null);
    }

    public BaseGridViewAdapter(Activity context, int type) {
        this.type = type;
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        entities = new ArrayList<T>();
        refreshDown(null);
    }

    /**
     * Passing false skips the first load, so the subclass can set its fields and call refreshDown
     * itself.
     */
    public BaseGridViewAdapter(Activity context, boolean loadData) {
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        entities = new ArrayList<T>();
        if (loadData)
            refreshDown(null);
    }

    /**
     * Shows the given list object directly and starts no load.
     */
    public BaseGridViewAdapter(Activity context, ArrayList<T> entities) {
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
    public void refreshDown(PullToRefreshGridView plv) {
        if (plv != null)
            this.plv = plv;
        request(plv, 1);
    }

    private void request(PullToRefreshGridView plv, final int page) {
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
        // The indicator closes after 1000 ms, on the widget's own message queue.
        if (plv != null)
            plv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    plv.onRefreshComplete();
                }
            }, 1000);
        // Page 1 clears the list even when the new result is empty, so an empty first page leaves
        // the grid empty.
        if (currentPage == 1)
            entities.clear();
        // Only a non-empty page moves pageSize forward, so empty pages can be asked for again.
        if (list != null && list.size() > 0) {
            pageSize = currentPage;
            refresh(list);
        }
        notifyDataSetChanged();
    }

    //上拉刷新组件
    public void refreshUp(PullToRefreshGridView plv) {
        request(plv, pageSize + 1);
    }

    protected abstract View getView(int position, View convertView);

    private void refresh(List<T> list) {
        if (list != null)
            entities.addAll(list);
    }

    public void setOnLoadFinishListener(OnLoadFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    protected OnLoadFinishListener finishListener;

    public interface OnLoadFinishListener {
        void loadFinish();
    }

    public void showShortToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }
}
