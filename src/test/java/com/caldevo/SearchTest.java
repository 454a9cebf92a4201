/*
 * Follows a search from the home tab through the results list to a news page, then back to the
 * search screen's history. Each screen is built with follow from the intent the screen before it
 * started. On the results screen the test also drives a pull-up with raw touch events and checks
 * that loading more adds no repeats. The history left by the first search shows on the next search
 * screen until it is cleared.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caldevo.ui.HomeActivity;
import com.caldevo.ui.home.CategoryActivity;
import com.caldevo.ui.home.SearchActivity;
import com.caldevo.ui.me.myinfo.MyNewsDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Searching the news from the home tab, with the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ServerTest {

    private static SearchActivity openSearch(HomeActivity home) {
        // Tab 0 holds the search field, and tapping it starts SearchActivity.
        tab(home, 0).findViewById(R.id.home_search_tv).performClick();
        return follow(home, SearchActivity.class);
    }

    @Test
    public void searchWithHistory() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SearchActivity search = openSearch(home);
        // No search has run yet, so the history block is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.search_content_lt).getVisibility());
        ((TextView) search.findViewById(R.id.category_search_ev)).setText("央行");
        search.findViewById(R.id.search_tv).performClick();
        // Searching hands off to CategoryActivity and finishes the search screen.
        assertTrue(search.isFinishing());

        CategoryActivity results = follow(search, CategoryActivity.class);
        ListView list = list(results);
        // One news item matches 央行.
        waitFor(() -> list.getAdapter().getCount() == 1);
        row(list, 0).performClick();
        assertEquals("央行开展逆回购操作维护流动性",
                text(follow(results, MyNewsDetailsActivity.class), R.id.huodong_details_titles));

        ((TextView) results.findViewById(R.id.category_search_ev)).setText("回购");
        // The results screen has its own search field, and searching there reloads the same list,
        // which holds two results for 回购.
        results.findViewById(R.id.search_tv).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // pulling up loads until the spinner stops, and adds no repeats
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup pull = results.findViewById(R.id.base_listview);
        // A down at y 400, a move up to 50 and an up, 10 ms apart, make the pull-up gesture on the
        // pull-to-refresh view.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 50, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 50, 0));
        // Child 2 of the pull-to-refresh view is read as the loading footer.
        TextView footer = (TextView) pull.getChildAt(2);
        assertEquals("正在加载…", footer.getText().toString());
        // Each check idles the main looper another 100 ms, so the footer's delayed work runs until
        // it hides.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return footer.getVisibility() == View.GONE;
        });
        // The extra load added no rows, so there are still two.
        assertEquals(2, list.getAdapter().getCount());

        search = openSearch(home);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_content_lt).getVisibility());
        ViewGroup history = search.findViewById(R.id.search_recyclerview);
        // Only 央行, searched from SearchActivity, is listed; the 回购 search made on the results
        // screen is not.
        assertEquals(1, history.getChildCount());
        assertEquals("央行", text(history.getChildAt(0), R.id.search_history_tv));
        // Clearing hides the block, and the next search screen opened shows it hidden too, so the
        // clearing lasts.
        search.findViewById(R.id.search_clear_tv).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.search_content_lt).getVisibility());

        search = openSearch(home);
        assertEquals(View.GONE, search.findViewById(R.id.search_content_lt).getVisibility());
    }
}
