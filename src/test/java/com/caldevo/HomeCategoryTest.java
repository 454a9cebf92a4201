/*
 * Tests the category screen: a menu of root categories next to a sticky-header grid with the
 * chosen root's sub-categories and their categories. `open` builds the screen and waits until the
 * grid shows the first root's layout without any tap. `shown` flattens the laid-out grid into one
 * string, with headers in brackets followed by category names, and the tests compare that string
 * whole. One test taps a category and checks the id in the started intent; the other picks other
 * roots and checks that the grid is replaced or emptied.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldevo.module.Constant;
import com.caldevo.ui.home.CategoryActivity;
import com.caldevo.ui.home.HomeCategoryActivity;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 分类: the root categories, and the chosen root's categories under their sub-categories. */
@RunWith(RobolectricTestRunner.class)
public class HomeCategoryTest extends ServerTest {

    /**
     * The first root, 汽车, laid out as `shown` renders it: two sub-category headers, each followed
     * by two categories.
     */
    private static final String CAR = "[汽车用品] 车载电器 清洁养护 [汽车配件] 轮胎 机油";

    private HomeCategoryActivity screen;
    private ListView menu;
    private StickyGridHeadersGridView grid;

    /** What the grid shows as it is laid out: each header's title in brackets, then its categories. */
    private String shown() {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A non-null header at a position marks that child as a header, and the header is
            // taken ahead of any name view.
            View header = grid.getHeaderAt(i);
            TextView name = grid.getChildAt(i).findViewById(R.id.category_item_tv);
            if (header != null) {
                shown.append(" [").append(text(header, R.id.categry_item_header_tv)).append("]");
            } else if (name != null) {
                shown.append(" ").append(name.getText());
            }
        }
        // Each part is appended with a leading space, so the trim removes the first one.
        return shown.toString().trim();
    }

    @Before
    public void open() throws Exception {
        screen = Robolectric.buildActivity(HomeCategoryActivity.class).setup().get();
        menu = screen.findViewById(R.id.listview);
        grid = screen.findViewById(R.id.grid_view);
        // the first root's categories come without a tap
        waitFor(() -> shown().equals(CAR));
    }

    @Test
    public void theRootsAndTheFirstRootsCategoriesShowAndATapOpensACategory() throws Exception {
        assertEquals("分类", text(screen, R.id.header_title_tv));
        // Four roots are drawn, with 汽车 first and 数码 last.
        assertEquals(4, menu.getChildCount());
        assertEquals("汽车", text(menu.getChildAt(0), R.id.title_tv));
        assertEquals("数码", text(menu.getChildAt(3), R.id.title_tv));

        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.category_item_tv);
            if (name != null && name.getText().toString().equals("机油")) {
                ((View) name.getParent()).performClick();
            }
        }
        Intent category = shadowOf(screen).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
        // 机油 opens CategoryActivity with its id, 112, as a string extra.
        assertEquals("112", category.getStringExtra(Constant.CATEGORYID_EXTRA));
    }

    @Test
    public void choosingAnotherRootReplacesTheGrid() throws Exception {
        // The third root replaces the car layout with two appliance sub-categories.
        menu.getChildAt(2).performClick();
        waitFor(() -> shown().equals("[大家电] 冰箱 洗衣机 [小家电] 电饭煲 电水壶"));

        // 数码 has no sub-categories
        menu.getChildAt(3).performClick();
        waitFor(() -> grid.getChildCount() == 0);
        // An empty grid has no drawn children and its adapter holds zero items.
        assertEquals(0, grid.getAdapter().getCount());
    }
}
