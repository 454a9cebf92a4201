package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.caldevo.adapter.me.CollectionMerchantAdapter;
import com.caldevo.adapter.me.CollectionProductAdapter;
import com.caldevo.adapter.me.MyCollectionFilterViewPagerAdapter;
import com.caldevo.adapter.me.MyScanListAdapter;
import com.caldevo.adapter.me.MyVIPCardListAdapter;
import com.caldevo.ui.cart.MerchantDetailActivity;
import com.caldevo.ui.home.product.ProductDetailActivity;
import com.caldevo.ui.me.assets.MyMoreVIPActivity;
import com.caldevo.ui.me.assets.MyVIPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/**
 * The VIP card screens as the code has them (placeholder cards), and the lists no screen hosts:
 * favourite products and merchants (MyCollectionFilterViewPagerAdapter) and the products viewed
 * (MyScanListAdapter), each working when a screen creates it.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsListsTest extends ShopTest {

    @Test
    public void vipCardsAndTheCardsToClaim() throws Exception {
        MyVIPActivity cards = Robolectric.buildActivity(MyVIPActivity.class).setup().get();
        assertEquals("我的会员卡", text(cards, R.id.header_title_tv));
        ViewGroup content = cards.findViewById(R.id.vip_content_lt);
        assertEquals("five cards, then 我要领卡", 6, content.getChildCount());
        assertEquals("商家会员卡", text(content.getChildAt(0), R.id.name_tv));
        assertEquals(View.GONE, content.getChildAt(0).findViewById(R.id.receive_tv).getVisibility());

        cards.findViewById(R.id.receive_card_tv).performClick();
        MyMoreVIPActivity more = follow(cards, MyMoreVIPActivity.class);
        assertEquals("可领取（ 2 ）", text(more, R.id.tab1));
        assertEquals("条件不达标（ 2 ）", text(more, R.id.tab2));
        MyVIPCardListAdapter claimable = adapter(more.findViewById(R.id.view_pager), MyVIPCardListAdapter.class);
        assertEquals(2, claimable.getCount());
        assertEquals(View.VISIBLE, row(claimable, 0).findViewById(R.id.receive_tv).getVisibility());
    }

    @Test
    public void favouriteProductsAndMerchants() throws Exception {
        State.User member = server.getState().user(MEMBER);
        member.favoriteProducts.add("p2");
        member.favoriteMerchants.add("m1");
        login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        pager.setId(R.id.view_pager);
        host.setContentView(pager);
        pager.setAdapter(new MyCollectionFilterViewPagerAdapter(host));
        waitFor(() -> adapter(pager, CollectionProductAdapter.class) != null
                && adapter(pager, CollectionProductAdapter.class).getCount() == 1
                && adapter(pager, CollectionMerchantAdapter.class) != null
                && adapter(pager, CollectionMerchantAdapter.class).getCount() == 1);

        CollectionProductAdapter products = adapter(pager, CollectionProductAdapter.class);
        View product = row(products, 0);
        assertEquals(server.getState().shop.product("p2").productName, text(product, R.id.name_tv));
        product.findViewById(R.id.cart_iv).performClick();
        waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("p2", member.cart.get(0).productId);
        assertEquals(1, member.cart.get(0).quantity);
        product.performClick();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("p2", page.getStringExtra("STRING_EXTRA"));
        product.findViewById(R.id.collection_iv).performClick();
        waitFor(() -> products.getCount() == 0);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertFalse(member.favoriteProducts.contains("p2"));

        CollectionMerchantAdapter merchants = adapter(pager, CollectionMerchantAdapter.class);
        View merchant = row(merchants, 0);
        assertEquals("优选家电旗舰店", text(merchant, R.id.name_tv));
        assertEquals("12人关注", text(merchant, R.id.attention_tv));
        merchant.performClick();
        Intent shop = shadowOf(host).getNextStartedActivity();
        assertEquals(MerchantDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("m1", shop.getStringExtra("STRING_EXTRA"));
        merchant.findViewById(R.id.collection_iv).performClick();
        waitFor(() -> merchants.getCount() == 0);
        assertTrue(member.favoriteMerchants.isEmpty());
    }

    @Test
    public void productsViewedNewestFirst() throws Exception {
        login();
        for (String id : new String[]{"p2", "p1"}) {
            ProductDetailActivity page = start(ProductDetailActivity.class, id);
            waitFor(() -> text(page, R.id.name_tv).length() > 0);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        host.setContentView(list);
        list.setAdapter(new MyScanListAdapter(host));
        waitFor(() -> list.getAdapter().getCount() == 2);

        View newest = row(list, 0);
        assertEquals(server.getState().shop.product("p1").productName, text(newest, R.id.name_tv));
        assertEquals("浏览量：" + server.getState().shop.product("p1").productHits, text(newest, R.id.scan_tv));
        assertEquals(server.getState().shop.product("p2").productName, text(row(list, 1), R.id.name_tv));
        newest.performClick();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("p1", page.getStringExtra("STRING_EXTRA"));
    }
}
