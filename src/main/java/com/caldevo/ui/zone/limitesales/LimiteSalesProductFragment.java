package com.caldevo.ui.zone.limitesales;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldevo.R;
import com.caldevo.listener.OnChildFragmentClickListener;
import com.caldevo.module.product.ProductDetail;
import com.caldevo.ui.BaseSupportFragment;
import com.caldevo.ui.home.product.ProductDetailFragment;
import com.caldevo.view.DragLayout;

/**
 * First tab of the limited-sale product page. A DragLayout stacks a data fragment on top of an
 * embedded detail fragment. Drag page changes and child clicks are both passed up to the activity.
 */
public class LimiteSalesProductFragment extends BaseSupportFragment implements DragLayout.ShowNextPageNotifier, OnChildFragmentClickListener {

    private ProductDetailFragment productDetailFragment;
    private LimiteSalesProductDataFragment productDataFragment;

    private DragPageChangeListener pageChangeListener;

    private ProductDetail productDetail;

    public static LimiteSalesProductFragment newInstance() {
        LimiteSalesProductFragment fragment = new LimiteSalesProductFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The data is kept in a field. It is pushed now if the child fragment already exists, and
     * onCreateView passes on data that arrived before it.
     */
    public void setData(ProductDetail productDetail) {
        this.productDetail = productDetail;
        if (productDataFragment != null) {
            productDataFragment.setData(productDetail);
        }
    }

    public void setNumber(int number) {
        // Throws if it is called before onCreateView has created productDataFragment.
        productDataFragment.setNumber(number);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_product, container, false);
        productDataFragment = LimiteSalesProductDataFragment.newInstance();
        productDataFragment.setOnChildFragmentClickListener(this);
        if (productDetail != null) {
            productDataFragment.setData(productDetail);
        }
        productDetailFragment = ProductDetailFragment.newInstance();
        // The children are added through the activity's fragment manager, not the child fragment
        // manager. Each time the view is created, the new pair replaces the one in the containers.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.first, productDataFragment).replace(R.id.second, productDetailFragment).commit();
        DragLayout dragLayout = (DragLayout) convertView.findViewById(R.id.product_draglayout);
        dragLayout.setNextPageListener(this);
        return convertView;
    }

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
