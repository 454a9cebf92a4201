package com.caldevo.ui.home.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldevo.R;
import com.caldevo.ui.BaseSupportFragment;

/**
 * 商品图文详情页：商品页的"详情"标签，也是商品页上拉后的下半页；宿主不给它数据，只显示其版面
 */
public class ProductDetailFragment extends BaseSupportFragment {

    public static ProductDetailFragment newInstance() {
        ProductDetailFragment fragment = new ProductDetailFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_detail, container, false);
    }
}
