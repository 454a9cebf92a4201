/*
 * Tests HomeActivity's switching of tab fragments without the stub server. `shown` runs pending
 * main-looper work, then looks among the five tab fragment types for the visible one and fails if
 * two are visible at once. The tests switch tabs by tapping the radio group's children and the
 * home tab's two shortcuts. They also send the back-home broadcast with a position: position 3
 * starts the cart screen and leaves the tab as it was, while position 2 selects the discovery tab
 * and its radio button.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import com.caldevo.module.Constant;
import com.caldevo.ui.HomeActivity;
import com.caldevo.ui.cart.CartActivity;
import com.caldevo.ui.fragment.DiscoveryFragment;
import com.caldevo.ui.fragment.HomeFragment;
import com.caldevo.ui.fragment.InformationFragment;
import com.caldevo.ui.fragment.InvestmentAdviserFragment;
import com.caldevo.ui.fragment.MeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static Fragment shown(HomeActivity activity) {
        // Fragment changes from a click run on the main looper, so idling first makes `isVisible`
        // current.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment visible = null;
        for (Class<?> type : new Class<?>[]{HomeFragment.class, InformationFragment.class, DiscoveryFragment.class,
                InvestmentAdviserFragment.class, MeFragment.class}) {
            for (Fragment f : activity.getFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isVisible()) {
                    assertTrue("only one tab shows", visible == null);
                    visible = f;
                }
            }
        }
        // Returns null when no tab fragment is visible, and the `instanceof` checks then fail.
        return visible;
    }

    @Test
    public void startsOnHomeTabAndSwitchesTabs() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        RadioGroup tabs = activity.findViewById(R.id.home_tab_rg);
        assertEquals(5, tabs.getChildCount());
        assertTrue(shown(activity) instanceof HomeFragment);

        // Child 4 shows MeFragment, 1 shows InformationFragment and 2 shows DiscoveryFragment.
        tabs.getChildAt(4).performClick();
        assertTrue(shown(activity) instanceof MeFragment);
        tabs.getChildAt(1).performClick();
        assertTrue(shown(activity) instanceof InformationFragment);
        tabs.getChildAt(2).performClick();
        assertTrue(shown(activity) instanceof DiscoveryFragment);

        // 首页的“读新闻”切到资讯，“跟投顾”切到发现
        tabs.getChildAt(0).performClick();
        assertTrue(shown(activity) instanceof HomeFragment);
        activity.findViewById(R.id.duxinwen).performClick();
        assertTrue(shown(activity) instanceof InformationFragment);
        // Both shortcuts sit on the home tab, so the test returns to it before the second one.
        tabs.getChildAt(0).performClick();
        activity.findViewById(R.id.gentougu).performClick();
        assertTrue(shown(activity) instanceof DiscoveryFragment);
    }

    @Test
    public void backHomeBroadcastSelectsItsTab() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent intent = new Intent(Constant.MESSAGE_BACK_HOME_EXTRA);
        intent.putExtra("position", 3);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // 3 is the cart: its own screen, the tab stays
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals(CartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The same intent is sent again with its position overwritten.
        intent.putExtra("position", 2);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        assertTrue(shown(activity) instanceof DiscoveryFragment);
        RadioGroup tabs = activity.findViewById(R.id.home_tab_rg);
        // The radio group's checked button follows the broadcast, not only the shown fragment.
        assertEquals(R.id.tab_discovery_rb, tabs.getCheckedRadioButtonId());
    }
}
