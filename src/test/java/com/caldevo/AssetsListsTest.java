/*
 * Robolectric tests cover the VIP card screens, the favourites screen, and the viewing history,
 * each reading the member's data from the test server's state. The favourites screen has a product
 * page and a shop page inside one ViewPager. Favourites are seeded on the server user before
 * login. The history is built by opening product pages, so the order in which they are opened sets
 * the order shown. The last test checks that both lists stay empty when nobody is logged in.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.caldevo.adapter.me.CollectionMerchantAdapter;
import com.caldevo.adapter.me.CollectionProductAdapter;
import com.caldevo.adapter.me.MyVIPCardListAdapter;
import com.caldevo.ui.home.product.ProductDetailActivity;
import com.caldevo.ui.me.MyCollectionActivity;
import com.caldevo.ui.me.MyScanActivity;
import com.caldevo.ui.me.assets.MyMoreVIPActivity;
import com.caldevo.ui.me.assets.MyVIPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/**
 * The VIP card screens as the code has them (placeholder cards), 我的收藏 (favourite products and
 * shops) and 浏览记录 (the products viewed).
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsListsTest extends ShopTest {

    @Test
    public void vipCardsAndTheCardsToClaim() throws Exception {
        MyVIPActivity cards = Robolectric.buildActivity(MyVIPActivity.class).setup().get();
        assertEquals("我的会员卡", text(cards, R.id.header_title_tv));
        ViewGroup content = cards.findViewById(R.id.vip_content_lt);
        // Children of the content layout are counted: five cards plus the claim row make six.
        assertEquals("five cards, then 我要领卡", 6, content.getChildCount());
        assertEquals("商家会员卡", text(content.getChildAt(0), R.id.name_tv));
        // A card already held hides its claim button, while the claimable list below shows it.
        assertEquals(View.GONE, content.getChildAt(0).findViewById(R.id.receive_tv).getVisibility());

        cards.findViewById(R.id.receive_card_tv).performClick();
        MyMoreVIPActivity more = follow(cards, MyMoreVIPActivity.class);
        assertEquals("可领取（ 2 ）", text(more, R.id.tab1));
        assertEquals("条件不达标（ 2 ）", text(more, R.id.tab2));
        // The first pager page lists the claimable cards, matching the 2 shown in tab1.
        MyVIPCardListAdapter claimable = adapter(more.findViewById(R.id.view_pager), MyVIPCardListAdapter.class);
        assertEquals(2, claimable.getCount());
        assertEquals(View.VISIBLE, row(claimable, 0).findViewById(R.id.receive_tv).getVisibility());
    }

    @Test
    public void favouriteProductsAndShopsOnTheirTabs() throws Exception {
        // Favourites are added on the server user before login, so the lists load them when the
        // screen first opens.
        State.User member = server.getState().user(MEMBER);
        member.favoriteProducts.add("p1");
        member.favoriteProducts.add("p2");
        member.favoriteMerchants.add("m1");
        login();
        // The controller is kept so the screen can later be paused, stopped and restarted like a
        // real return from another screen.
        ActivityController<MyCollectionActivity> controller = Robolectric.buildActivity(MyCollectionActivity.class).setup();
        MyCollectionActivity favourites = controller.get();
        ViewPager pager = favourites.findViewById(R.id.view_pager);
        RadioGroup tabs = favourites.findViewById(R.id.tabbar_rg);
        assertEquals("我的收藏", text(favourites, R.id.header_title_tv));
        // The page adapters may not exist yet, hence the null checks before counting.
        waitFor(() -> adapter(pager, CollectionProductAdapter.class) != null
                && adapter(pager, CollectionProductAdapter.class).getCount() == 2
                && adapter(pager, CollectionMerchantAdapter.class) != null
                && adapter(pager, CollectionMerchantAdapter.class).getCount() == 1);

        CollectionProductAdapter products = adapter(pager, CollectionProductAdapter.class);
        View product = row(products, 1);
        assertEquals(server.getState().shop.product("p2").productName, text(product, R.id.name_tv));
        // Adding to the cart leaves the product a favourite. Only the collection icon removes it,
        // and the list then drops the row in place.
        product.findViewById(R.id.cart_iv).performClick();
        waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("p2", member.cart.get(0).productId);
        product.findViewById(R.id.collection_iv).performClick();
        waitFor(() -> products.getCount() == 1);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[p1]", member.favoriteProducts.toString());

        // the product page opened from the list takes p1 off the favourites: back on the list, it is gone
        row(products, 0).performClick();
        // Pausing and stopping before the product page, then restarting afterwards, gives the
        // favourites screen the lifecycle in which its product list comes back empty.
        controller.pause().stop();
        ProductDetailActivity page = follow(favourites, ProductDetailActivity.class);
        waitFor(() -> text(page, R.id.name_tv).length() > 0);
        ProductActionsTest.favourite(page).performClick();
        waitFor(() -> member.favoriteProducts.isEmpty());
        controller.restart().resume();
        waitFor(() -> products.getCount() == 0);

        // Checking the second tab radio moves the pager to page 1.
        tabs.check(R.id.tab2);
        assertEquals(1, pager.getCurrentItem());
        CollectionMerchantAdapter merchants = adapter(pager, CollectionMerchantAdapter.class);
        View merchant = row(merchants, 0);
        assertEquals("优选家电旗舰店", text(merchant, R.id.name_tv));
        assertEquals("12人关注", text(merchant, R.id.attention_tv));
        merchant.performClick();
        // Clicking a shop starts the merchant page for m1.
        assertEquals("MerchantDetailActivity m1", ZoneTest.started(favourites));
        merchant.findViewById(R.id.collection_iv).performClick();
        waitFor(() -> merchants.getCount() == 0);
        assertTrue(member.favoriteMerchants.isEmpty());

        // 店铺 is the last page
        pager.setCurrentItem(2);
        // Asking for page 2 leaves the pager at 1 because there are only two pages. Going back to
        // page 0 checks tab1, so pager and tabs stay in step both ways.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(R.id.tab1, tabs.getCheckedRadioButtonId());
    }

    @Test
    public void productsViewedNewestFirst() throws Exception {
        login();
        // p2 is viewed first and p1 last, so p1 is expected to head the history.
        for (String id : new String[]{"p2", "p1"}) {
            ProductDetailActivity page = start(ProductDetailActivity.class, id);
            waitFor(() -> text(page, R.id.name_tv).length() > 0);
        }
        MyScanActivity history = Robolectric.buildActivity(MyScanActivity.class).setup().get();
        assertEquals("浏览记录", text(history, R.id.header_title_tv));
        ListView list = list(history);
        waitFor(() -> list.getAdapter().getCount() == 2);

        View newest = row(list, 0);
        assertEquals(server.getState().shop.product("p1").productName, text(newest, R.id.name_tv));
        // scan_tv shows the product's hit count after the prefix 浏览量：.
        assertEquals("浏览量：" + server.getState().shop.product("p1").productHits, text(newest, R.id.scan_tv));
        assertEquals(server.getState().shop.product("p2").productName, text(row(list, 1), R.id.name_tv));
        newest.performClick();
        assertEquals("ProductDetailActivity p1", ZoneTest.started(history));
    }

    @Test
    public void loggedOutTheListsStayEmpty() throws Exception {
        MyCollectionActivity favourites = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        MyScanActivity history = Robolectric.buildActivity(MyScanActivity.class).setup().get();
        // Nothing can be awaited because nothing should arrive. The main looper is drained ten
        // times with 50 ms pauses, about half a second, to let any background load land before the
        // lists are asserted empty.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ViewPager pager = favourites.findViewById(R.id.view_pager);
        assertEquals(0, adapter(pager, CollectionProductAdapter.class).getCount());
        assertEquals(0, adapter(pager, CollectionMerchantAdapter.class).getCount());
        assertEquals(0, list(history).getAdapter().getCount());
        // With no rows, the history shows its empty view.
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty_view).getVisibility());
    }
}
