/*
 * Shows coupons on three ViewPager pages under a radio-button tab bar, and keeps the two in step.
 * Picking a tab moves the pager, and swiping the pager checks the matching tab. The header's right
 * button opens a web page about coupons.
 */
package com.caldevo.ui.me.assets;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.adapter.me.MyCouponFilterViewPagerAdapter;
import com.caldevo.module.Constant;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.ui.WebActivity;

public class MyCouponActivity extends TextHeaderActivity implements RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener {

    private ImageView avatarView, attentionLabelView;
    private TextView nameView, attentionView, attentionButton;
    private ViewPager viewPager;
    private RadioGroup tabBar;
    private RadioButton tabButton1, tabButton2, tabButton3;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_coupon);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.BOTH, getString(R.string.titles_my_coupon),getString(R.string.titles_my_coupon_tips));
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        Intent couponIntent = new Intent(this, WebActivity.class);
        // WebActivity gets the enum's ordinal under "TYPE", so reordering the Constant.WebType
        // constants changes which page opens.
        couponIntent.putExtra("TYPE", Constant.WebType.COUPON.ordinal());
        startActivity(couponIntent);
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabBar = (RadioGroup) findViewById(R.id.tabbar_rg);
        tabBar.setOnCheckedChangeListener(MyCouponActivity.this);
        tabButton1 = (RadioButton) findViewById(R.id.tab1);
        tabButton2 = (RadioButton) findViewById(R.id.tab2);
        tabButton3 = (RadioButton) findViewById(R.id.tab3);

        // The tab listener is already registered, so this check runs onCheckedChanged while the
        // pager has no adapter yet. The pager then shows page 0 once the adapter is set.
        tabBar.check(R.id.tab1);
        MyCouponFilterViewPagerAdapter adapter = new MyCouponFilterViewPagerAdapter(this);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps tab ids to page indexes 0 to 2. onPageSelected holds the reverse mapping, so both
        // must change together if a tab is added.
        if (checkedId == R.id.tab1) {
            viewPager.setCurrentItem(0);
        } else if (checkedId == R.id.tab2) {
            viewPager.setCurrentItem(1);
        } else if (checkedId == R.id.tab3) {
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Checking the tab fires onCheckedChanged, which asks for the page already shown, so the
        // two listeners do not keep calling each other.
        if (position == 0) {
            tabBar.check(R.id.tab1);
        } else if (position == 1) {
            tabBar.check(R.id.tab2);
        } else if (position == 2) {
            tabBar.check(R.id.tab3);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
