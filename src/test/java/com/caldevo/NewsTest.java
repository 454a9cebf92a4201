/*
 * Opens the home screen, switches to its second tab and checks that the news category labels and
 * the first list load from the test server. It then switches category and opens an article from
 * the new list. Each step relies on the views the previous step left behind.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.caldevo.ui.HomeActivity;
import com.caldevo.ui.me.myinfo.MyNewsDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The news tab: its category tabs, their lists and reading an article. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends ServerTest {

    @Test
    public void newsTabsAndArticle() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View news = tab(home, 1);
        ListView list = list(news);
        // Both conditions are needed, because the category labels and the three rows can arrive
        // separately; checking only one could read a half-filled screen.
        waitFor(() -> text(news, R.id.shijian).equals("事件") && list.getAdapter().getCount() == 3);
        assertEquals("要闻", text(news, R.id.yaowen));
        assertEquals("两市成交额连续三日突破万亿", text(row(list, 0), R.id.name_tv));

        news.findViewById(R.id.zhenche).performClick();
        // The row count stays at 3, so only the new title of the first row shows that the category
        // switch reloaded the list.
        waitFor(() -> text(row(list, 0), R.id.name_tv).equals("证监会发布上市公司信息披露新规"));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("政策解读", text(row(list, 0), R.id.price_tv));

        row(list, 1).performClick();
        MyNewsDetailsActivity article = follow(home, MyNewsDetailsActivity.class);
        assertEquals("多部门联合推出促进消费若干措施", text(article, R.id.huodong_details_titles));
        assertEquals("政策解读", text(article, R.id.sres_tv));
        assertTrue(text(article, R.id.huodong_details_desc).length() > 0);
        // The article body must come out as text with its HTML paragraph tags removed, not as raw
        // markup.
        assertTrue(!text(article, R.id.huodong_details_desc).contains("<p>"));
    }
}
