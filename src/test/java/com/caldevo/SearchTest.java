package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** Searching the news from the home tab, with the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ServerTest {

    private static SearchActivity openSearch(HomeActivity home) {
        tab(home, 0).findViewById(R.id.home_search_tv).performClick();
        return follow(home, SearchActivity.class);
    }

    @Test
    public void searchWithHistory() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SearchActivity search = openSearch(home);
        assertEquals(View.GONE, search.findViewById(R.id.search_content_lt).getVisibility());
        ((TextView) search.findViewById(R.id.category_search_ev)).setText("央行");
        search.findViewById(R.id.search_tv).performClick();
        assertTrue(search.isFinishing());

        CategoryActivity results = follow(search, CategoryActivity.class);
        ListView list = list(results);
        waitFor(() -> list.getAdapter().getCount() == 1);
        row(list, 0).performClick();
        assertEquals("央行开展逆回购操作维护流动性",
                text(follow(results, MyNewsDetailsActivity.class), R.id.huodong_details_titles));

        ((TextView) results.findViewById(R.id.category_search_ev)).setText("回购");
        results.findViewById(R.id.search_tv).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);

        search = openSearch(home);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_content_lt).getVisibility());
        ViewGroup history = search.findViewById(R.id.search_recyclerview);
        assertEquals(1, history.getChildCount());
        assertEquals("央行", text(history.getChildAt(0), R.id.search_history_tv));
        search.findViewById(R.id.search_clear_tv).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.search_content_lt).getVisibility());

        search = openSearch(home);
        assertEquals(View.GONE, search.findViewById(R.id.search_content_lt).getVisibility());
    }
}
