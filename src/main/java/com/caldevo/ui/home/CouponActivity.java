/*
 * Shows coupons on two ViewPager pages and keeps a two-button RadioGroup in step with them.
 * Checking tab1 or tab2 selects page 0 or 1, and selecting page 0 or 1 checks the matching tab.
 * The right header button opens WebActivity with the COUPON web type.
 */
package com.caldevo.ui.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.caldevo.R;
import com.caldevo.adapter.home.CouponFilterViewPagerAdapter;
import com.caldevo.module.Constant;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.ui.WebActivity;

public class CouponActivity extends TextHeaderActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    private ViewPager viewPager;
    private RadioGroup tabBar;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_coupon);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.BOTH, getString(R.string.titles_coupon), getString(R.string.titles_my_coupon_tips));
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        tabBar = (RadioGroup) findViewById(R.id.tabbar_rg);
        tabBar.setOnCheckedChangeListener(this);
        // This runs before the adapter is set, and ViewPager ignores setCurrentItem while it has
        // no adapter, so the pager simply starts on page 0 once the adapter is attached.
        tabBar.check(R.id.tab1);

        CouponFilterViewPagerAdapter adapter = new CouponFilterViewPagerAdapter(this);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);

        Intent intent = new Intent(this, WebActivity.class);
        // The enum travels as its ordinal int, so the receiver must map it back using the same
        // enum order.
        intent.putExtra("TYPE", Constant.WebType.COUPON.ordinal());

        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.tab1) {
            viewPager.setCurrentItem(0);
        } else if (checkedId == R.id.tab2) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The two listeners feed each other: check, then setCurrentItem, then onPageSelected, then
        // check again. The loop ends because RadioGroup.check returns early for the id already
        // checked. Positions beyond 1 leave the tab bar as it is.
        if (position == 0) {
            tabBar.check(R.id.tab1);
        } else if (position == 1) {
            tabBar.check(R.id.tab2);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
