/*
 * Serves as the pager's product page: a drag layout holding a product data fragment above a detail
 * fragment, with the latest detail kept here and passed down once the data fragment exists. Drag
 * page changes go to the DragPageChangeListener, and child clicks go to the click listener set on
 * this fragment; the detail activity registers itself for both.
 */
package com.caldevo.ui.home.product;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldevo.R;
import com.caldevo.listener.OnChildFragmentClickListener;
import com.caldevo.module.product.ProductDetail;
import com.caldevo.ui.BaseSupportFragment;
import com.caldevo.view.DragLayout;

public class ProductFragment extends BaseSupportFragment implements DragLayout.ShowNextPageNotifier, OnChildFragmentClickListener {

    /**
     * Type passed to the data fragment with the detail; only the two-argument setData changes it,
     * and it starts at 0.
     */
    private int type;
    private ProductDataFragment productDataFragment;
    private ProductDetailFragment productDetailFragment;
    private DragPageChangeListener pageChangeListener;
    private ProductDetail productDetail;

    public static ProductFragment newInstance() {
        ProductFragment fragment = new ProductFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the detail and passes it on if the data fragment has been created; onCreateView
     * passes on a detail set earlier.
     */
    public void setData(ProductDetail productDetail) {
        this.productDetail = productDetail;
        if (productDataFragment != null) {
            productDataFragment.setData(productDetail);
        }
    }

    /**
     * Unlike setData(detail), this also stores the type, which onCreateView passes on together
     * with the detail.
     */
    public void setData(int type, ProductDetail productDetail) {
        this.type = type;
        this.productDetail = productDetail;
        if (productDataFragment != null) {
            productDataFragment.setData(type, productDetail);
        }
    }

    /**
     * Works only after onCreateView, because the data fragment is created there.
     */
    public void setNumber(int number) {
        productDataFragment.setNumber(number);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_product, container, false);
        // New child fragments are created on every view creation and put with the activity's
        // fragment manager into this layout's first and second containers, replacing any pair
        // an earlier view of this fragment left there.
        productDataFragment = ProductDataFragment.newInstance();
        productDataFragment.setOnChildFragmentClickListener(this);
        if (productDetail != null) {
            productDataFragment.setData(type, productDetail);
        }
        productDetailFragment = ProductDetailFragment.newInstance();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.first, productDataFragment).replace(R.id.second, productDetailFragment).commit();
        DragLayout dragLayout = (DragLayout) convertView.findViewById(R.id.product_draglayout);
        dragLayout.setNextPageListener(this);
        return convertView;
    }

    /**
     * Forwards the drag layout's page position unchanged; nothing happens until a listener is set.
     */
    @Override
    public void onDragNext(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.dragPageChange(position);
        }
    }

    public void setPageChangeListener(DragPageChangeListener pageListener) {
        this.pageChangeListener = pageListener;
    }

    @Override
    public void fragmentClick(View view) {
        if (onChildFragmentClickListener != null) {
            onChildFragmentClickListener.fragmentClick(view);
        }
    }

    public interface DragPageChangeListener {
        void dragPageChange(int position);
    }
}
