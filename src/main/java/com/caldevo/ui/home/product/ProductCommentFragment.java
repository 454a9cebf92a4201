/*
 * Shows a product's reviews under two tabs, "all" and "with pictures", kept in step with a
 * two-page ViewPager. onCreateView inflates the views and checks the first tab. The host calls
 * setData with a ProductDetail, either before or after the view exists, and setData fills the tab
 * counts and attaches the pager adapter once. Tab clicks move the pager and page swipes check the
 * matching tab, so the two listeners mirror each other.
 */
package com.caldevo.ui.home.product;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.caldevo.R;
import com.caldevo.adapter.home.ProductCommentFilterViewPagerAdapter;
import com.caldevo.module.product.ProductDetail;
import com.caldevo.ui.BaseSupportFragment;

public class ProductCommentFragment extends BaseSupportFragment implements RadioGroup.OnCheckedChangeListener
        , ViewPager.OnPageChangeListener {
    private RadioButton allButton, pictureButton;
    private ViewPager viewPager;
    private RadioGroup tabBar;
    /**
     * Set to false once the labels and adapter have been applied, so a detail that arrives again
     * does not rebuild the pager.
     */
    private boolean isFirstLoading = true;
    private ProductDetail productDetail;

    public ProductCommentFragment() {
    }

    public static ProductCommentFragment newInstance() {
        ProductCommentFragment fragment = new ProductCommentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_product_comment, container, false);
        viewPager = (ViewPager) convertView.findViewById(R.id.view_pager);
        tabBar = (RadioGroup) convertView.findViewById(R.id.tabbar_rg);
        allButton = (RadioButton) convertView.findViewById(R.id.all_rb);
        pictureButton = (RadioButton) convertView.findViewById(R.id.picture_rb);
        // The first tab is checked before the listener is attached, so this selection never
        // reaches onCheckedChanged while the pager still has no adapter.
        tabBar.check(R.id.all_rb);
        tabBar.setOnCheckedChangeListener(this);
        // A detail that came before the view was made is applied now.
        if (productDetail != null) {
            setData(productDetail);
        }
        return convertView;
    }

    /**
     * Before onCreateView the detail is only kept, and onCreateView applies it. Later calls only
     * replace the stored detail; labels and adapter keep the first product's values.
     */
    public void setData(ProductDetail productDetail) {
        this.productDetail = productDetail;
        // viewPager stays null until onCreateView runs, which lets onCreateView replay a stored
        // detail through this same method.
        if (isFirstLoading && viewPager != null) {
            isFirstLoading = false;
            allButton.setText(getString(R.string.label_comment_all_text, productDetail.reviewAllCount));
            pictureButton.setText(getString(R.string.label_comment_picture_text, productDetail.reviewImagelCount));
            ProductCommentFilterViewPagerAdapter adapter = new ProductCommentFilterViewPagerAdapter(getActivity(), productDetail.productId);
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tab ids map to page indexes, all_rb to 0 and picture_rb to 1; any other id leaves the
        // pager alone.
        if (checkedId == R.id.all_rb) {
            viewPager.setCurrentItem(0);
        } else if (checkedId == R.id.picture_rb) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any page other than 0 checks the picture tab. Checking a tab calls onCheckedChanged,
        // which then asks the pager for the page it already shows.
        if (position == 0) {
            tabBar.check(R.id.all_rb);
        } else {
            tabBar.check(R.id.picture_rb);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
