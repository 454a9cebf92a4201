package com.caldevo.ui.me;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.caldevo.R;
import com.caldevo.adapter.me.MyCollectionFilterViewPagerAdapter;
import com.caldevo.ui.TextHeaderActivity;

/**
 * 我的收藏: favourite products and shops on two pages of a ViewPager, kept in step with a
 * two-button RadioGroup; each side drives the other through the listeners below.
 */
public class MyCollectionActivity extends TextHeaderActivity implements RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private RadioGroup tabBar;
    private MyCollectionFilterViewPagerAdapter adapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_collection);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_my_collection));
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabBar = (RadioGroup) findViewById(R.id.tabbar_rg);
        // The listener is attached before check(tab1), so this first check also calls
        // onCheckedChanged with page 0.
        tabBar.setOnCheckedChangeListener(this);
        tabBar.check(R.id.tab1);
        adapter = new MyCollectionFilterViewPagerAdapter(this);
        viewPager.setAdapter(adapter);
        // Page swipes update the tab, and tab taps (onCheckedChanged) move the pager.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // back from a product or shop page: a favourite may have been added or removed there
        adapter.setRefresh();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // tab2 maps to page 1. Any other id maps to page 0.
        viewPager.setCurrentItem(checkedId == R.id.tab2 ? 1 : 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The two listeners call each other. The loop stops because checking the already-checked
        // button and selecting the current page both do nothing.
        tabBar.check(position == 1 ? R.id.tab2 : R.id.tab1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
