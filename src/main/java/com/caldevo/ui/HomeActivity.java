/*
 * Hosts the five home tabs in one container. Checking a radio button, by tap or through selectTab,
 * makes onCheckedChanged hide the current fragment and show the chosen one, creating it on first
 * use. A receiver for the back-home broadcast either switches tabs or opens the cart screen, and
 * fragmentClick lets the home fragment move to other tabs.
 */
package com.caldevo.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.caldevo.R;
import com.caldevo.listener.OnChildFragmentClickListener;
import com.caldevo.module.Constant;
import com.caldevo.ui.cart.CartActivity;
import com.caldevo.ui.fragment.DiscoveryFragment;
import com.caldevo.ui.fragment.HomeFragment;
import com.caldevo.ui.fragment.InformationFragment;
import com.caldevo.ui.fragment.InvestmentAdviserFragment;
import com.caldevo.ui.fragment.MeFragment;

/**
 * 首页：首页、资讯、发现、活动、我的 五个Tab
 */
public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, OnChildFragmentClickListener {
    private RadioGroup tabGroup;
    /**
     * One slot per radio button, filled lazily, so each tab keeps its fragment and state after the
     * first visit.
     */
    private final Fragment[] fragments = new Fragment[5];
    private Fragment current;

    private final BroadcastReceiver backHomeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 3 is the cart, which has its own screen; the others are tabs
            int position = intent.getIntExtra("position", 0);
            if (position == 3) {
                startActivity(new Intent(HomeActivity.this, CartActivity.class));
            } else {
                selectTab(position);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tabGroup = (RadioGroup) findViewById(R.id.home_tab_rg);
        tabGroup.setOnCheckedChangeListener(this);
        // Registered here and unregistered in onDestroy; RECEIVER_NOT_EXPORTED keeps other apps
        // from sending to it.
        registerReceiver(backHomeReceiver, new IntentFilter(Constant.MESSAGE_BACK_HOME_EXTRA), Context.RECEIVER_NOT_EXPORTED);
        // The listener is already set, so checking the first button builds and shows the home
        // fragment.
        selectTab(0);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(backHomeReceiver);
        super.onDestroy();
    }

    /**
     * Only checks the button at position; the fragment switch happens in onCheckedChanged.
     * Checking an already checked button raises no change event.
     */
    public void selectTab(int position) {
        ((RadioButton) tabGroup.getChildAt(position)).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The button's index in the group is the fragment slot. This holds only while the buttons
        // are the group's direct children in tab order.
        int position = group.indexOfChild(group.findViewById(checkedId));
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (fragments[position] == null) {
            fragments[position] = createFragment(position);
            transaction.add(R.id.home_content_fl, fragments[position]);
        } else {
            transaction.show(fragments[position]);
        }
        current = fragments[position];
        transaction.commit();
    }

    /**
     * Position 4, and any other value that reaches this switch, falls to MeFragment. Only the home
     * fragment gets this activity as its click listener.
     */
    private Fragment createFragment(int position) {
        switch (position) {
            case 0:
                HomeFragment homeFragment = HomeFragment.newInstance();
                homeFragment.setOnChildFragmentClickListener(this);
                return homeFragment;
            case 1:
                return InformationFragment.newInstance();
            case 2:
                return DiscoveryFragment.newInstance();
            case 3:
                return InvestmentAdviserFragment.newInstance();
            default:
                return MeFragment.newInstance();
        }
    }

    /**
     * 首页的“读新闻”到资讯，“跟投顾”到发现
     */
    @Override
    public void fragmentClick(View v) {
        if (v.getId() == R.id.duxinwen) {
            selectTab(1);
        } else if (v.getId() == R.id.gentougu) {
            selectTab(2);
        }
    }
}
