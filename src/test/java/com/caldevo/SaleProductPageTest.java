package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.caldevo.ui.zone.limitesales.LimiteSalesProductDetailActivity;
import com.caldevo.ui.zone.sales.SalesProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The product page of a sale item, opened with its promotionProductId as the sale lists send it:
 * the discount picks (SalesProductDetailActivity) and the flash sale (LimiteSalesProductDetailActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class SaleProductPageTest extends ShopTest {

    @Test
    public void discountPageShowsAndFavouritesItsProduct() throws Exception {
        login();
        SalesProductDetailActivity page = start(SalesProductDetailActivity.class, "dp2");
        waitFor(() -> text(page, R.id.name_tv).length() > 0);
        assertText("武夷岩茶 250g", page, R.id.name_tv);
        assertText("￥118.00", page, R.id.price_tv);
        assertText("商品评价（1）", page, R.id.comment_title_tv);

        ((View) page.findViewById(R.id.cart_tv).getParent()).findViewById(R.id.collection_tv).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.getState().user(MEMBER).favoriteProducts.contains("p4"));
    }

    @Test
    public void discountPageShowsTheChosenVariant() throws Exception {
        SalesProductDetailActivity page = start(SalesProductDetailActivity.class, "dp1");
        waitFor(() -> text(page, R.id.stock_tv).equals("库存50件"));
        page.findViewById(R.id.standard_lt).performClick();
        waitFor(() -> popupView(page, R.id.specification_value) != null);
        ((ViewGroup) popupView(page, R.id.specification_value)).getChildAt(1).performClick();  // 红色
        popupView(page, R.id.commit_tv).performClick();
        waitFor(() -> text(page, R.id.stock_tv).equals("库存8件"));
        assertText("红色  1件", page, R.id.specification);
    }

    @Test
    public void flashSalePageCountsDownToTheEnd() throws Exception {
        LimiteSalesProductDetailActivity page = start(LimiteSalesProductDetailActivity.class, "sp2");
        waitFor(() -> text(page, R.id.name_tv).length() > 0);
        assertText("双门冰箱 210L", page, R.id.name_tv);
        assertText("￥2199.0", page, R.id.price_tv);
        assertText("仅剩20件", page, R.id.stock_tv);
        assertText("已抢35件", page, R.id.sales_tv);
        String left = text(page, R.id.count_timer_hour) + text(page, R.id.count_timer_minute) + text(page, R.id.count_timer_second);
        assertNotEquals("000000", left);
        assertEquals(6, left.length());
    }
}
