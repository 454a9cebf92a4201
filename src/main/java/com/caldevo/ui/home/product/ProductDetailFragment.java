/*
 * Shows a product's HTML introduction in a single TextView that is the fragment's whole layout.
 * The host may call setData before or after the view exists: the product is always stored, and
 * onCreateView replays it once the TextView is inflated.
 */
package com.caldevo.ui.home.product;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.module.product.ProductDetail;
import com.caldevo.ui.BaseSupportFragment;

/**
 * 商品图文详情页：商品页的"详情"标签，也是商品页上拉后的下半页；宿主给了商品就显示它的图文介绍，否则只显示其版面
 */
public class ProductDetailFragment extends BaseSupportFragment {

    private TextView introductionView;
    private ProductDetail productDetail;

    public static ProductDetailFragment newInstance() {
        ProductDetailFragment fragment = new ProductDetailFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        introductionView = (TextView) inflater.inflate(R.layout.fragment_product_detail, container, false);
        // 视图建好前到的商品，现在显示
        setData(productDetail);
        return introductionView;
    }

    /**
     * 商品的图文介绍，没有介绍时显示"暂无图文详情"；视图建好前只记下
     */
    public void setData(ProductDetail productDetail) {
        this.productDetail = productDetail;
        // Both checks are needed: before onCreateView the view is null, and a null product keeps
        // whatever text the view already has.
        if (introductionView != null && productDetail != null) {
            introductionView.setText(TextUtils.isEmpty(productDetail.productIntroduction)
                    ? getString(R.string.tips_product_detail_empty) : Html.fromHtml(productDetail.productIntroduction));
        }
    }
}
