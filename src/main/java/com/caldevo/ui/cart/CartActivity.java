/*
 * Shows the cart through CartListAdapter in a pull-down list and drives a bottom bar with
 * check-all, total and commit. The adapter reports back through loadFinish, which carries the
 * total, the count and whether everything is checked, or through loadEditFinish, which carries
 * only the check-all state. Both keep isCheckAll and its icon in step. The title's right button
 * flips isEditMode and passes it to the adapter. That mode decides whether check-all picks shops
 * or products, and whether commit deletes or opens OrderEditActivity.
 */
package com.caldevo.ui.cart;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.adapter.cart.CartListAdapter;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.utils.StringUtils;

/**
 * 购物车：按商家列出，勾选后结算；编辑状态下勾选后删除
 */
public class CartActivity extends TextHeaderActivity implements CartListAdapter.OnLoadFinishListener {

    private PullToRefreshListView listView;
    private CartListAdapter adapter;
    private TextView checkAllView, totalView, commitView;
    /**
     * Flipped by the title's right button; it chooses what check-all and commit do.
     */
    private boolean isEditMode;
    /**
     * Mirrors what the adapter last reported. A check-all click asks for the opposite, and the
     * field itself changes only in setCheckAll.
     */
    private boolean isCheckAll;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_cart);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.BOTH, getString(R.string.title_cart), getString(R.string.label_cart_edit));
    }

    @Override
    public void initView() {
        checkAllView = (TextView) findViewById(R.id.check_all_tv);
        totalView = (TextView) findViewById(R.id.cart_total_price_tv);
        commitView = (TextView) findViewById(R.id.commit_tv);
        checkAllView.setOnClickListener(this);
        commitView.setOnClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        adapter = new CartListAdapter(this);
        adapter.setOnLoadFinishListener(this);
        listView.setAdapter(adapter);
        // The whole cart comes in one request, so there is only pull-down.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        initRefreshListView(this, listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshDown(listView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // Shows a count of zero until the first loadFinish writes the real count.
        commitView.setText(getString(R.string.label_cart_settle, 0));
    }

    /**
     * Android calls this after every start, the first one included, so each return to the screen
     * reloads the whole cart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Back from the order the cart may have changed.
        adapter.refreshDown(listView);
    }

    @Override
    protected void onRightClick(View v) {
        // Only entering edit mode relabels commit; the settle label is written by loadFinish.
        isEditMode = !isEditMode;
        initHeaderStyle(HeaderStyle.BOTH, getString(R.string.title_cart), getString(isEditMode ? R.string.label_cart_done : R.string.label_cart_edit));
        if (isEditMode) {
            commitView.setText(R.string.label_cart_delete);
        }
        adapter.setEditMode(isEditMode);
    }

    @Override
    public void performClick(View v) {
        switch (v.getId()) {
            case R.id.check_all_tv:
                if (isEditMode) {
                    // In edit mode check-all acts on single products; outside it, it acts on whole
                    // shops.
                    adapter.checkAllProduct(!isCheckAll);
                } else {
                    adapter.checkAllMerchant(!isCheckAll);
                }
                break;
            case R.id.commit_tv:
                if (isEditMode) {
                    // Deletes the checked items through the adapter.
                    adapter.deleteCart();
                } else {
                    startActivity(new Intent(this, OrderEditActivity.class));
                }
                break;
        }
    }

    @Override
    public void loadFinish(double cartAmount, int cartQuantity, boolean isCheckAll) {
        setCheckAll(isCheckAll);
        // StringUtils.getPrice formats the amount before it goes into the label text.
        totalView.setText(getString(R.string.label_cart_amount, StringUtils.getPrice(cartAmount)));
        commitView.setText(getString(R.string.label_cart_settle, cartQuantity));
    }

    @Override
    public void loadEditFinish(boolean isCheckAll) {
        setCheckAll(isCheckAll);
    }

    private void setCheckAll(boolean isCheckAll) {
        this.isCheckAll = isCheckAll;
        checkAllView.setCompoundDrawablesWithIntrinsicBounds(isCheckAll ? R.mipmap.cart_checked_icon : R.mipmap.cart_normal_icon, 0, 0, 0);
    }
}
