/*
 * Shows two VIP pages from MyVIPFilterViewPagerAdapter under a two-button tab bar. The tabs and
 * pages are kept in step in both directions, as in the coupon screen. The tab labels, including
 * the counts in them, are fixed text set in initView.
 */
package com.caldevo.ui.me.assets;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.adapter.me.MyVIPFilterViewPagerAdapter;
import com.caldevo.ui.TextHeaderActivity;

public class MyMoreVIPActivity extends TextHeaderActivity implements RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener {

    private ImageView avatarView, attentionLabelView;
    private TextView nameView, attentionView, attentionButton;
    private ViewPager viewPager;
    private RadioGroup tabBar;
    private RadioButton tabButton1, tabButton2, tabButton3;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_vip_more);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_my_vip));
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabBar = (RadioGroup) findViewById(R.id.tabbar_rg);
        tabBar.setOnCheckedChangeListener(MyMoreVIPActivity.this);
        tabButton1 = (RadioButton) findViewById(R.id.tab1);
        tabButton2 = (RadioButton) findViewById(R.id.tab2);

        // Runs onCheckedChanged before the pager has an adapter, so the pager opens on page 0.
        tabBar.check(R.id.tab1);
        tabButton1.setText("可领取（ 2 ）");
        tabButton2.setText("条件不达标（ 2 ）");
        MyVIPFilterViewPagerAdapter adapter = new MyVIPFilterViewPagerAdapter(this);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only tab1 and tab2 are mapped, to pages 0 and 1. Any other id leaves the pager where it
        // is.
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
        // Reverse of onCheckedChanged. Page positions other than 0 and 1 check no tab.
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
