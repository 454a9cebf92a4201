/*
 * Robolectric tests open the home activity's tab at index 2 and wait for the adviser categories
 * and list to load from the test server, then follow clicks into an adviser's page. Asking a
 * question goes through login and a text editor started for a result. That result is handed back
 * to the adviser page, which posts it and then shows the question first. The last test stops the
 * server to check the failure toast.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldevo.ui.HomeActivity;
import com.caldevo.ui.LoginActivity;
import com.caldevo.ui.me.NickNameEditActivity;
import com.caldevo.ui.me.myinfo.MyTouGuActivity;
import com.caldevo.ui.me.myinfo.SubmitDialog2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.State;

/** The discover tab and an adviser's page with its questions. */
@RunWith(RobolectricTestRunner.class)
public class AdviserTest extends ServerTest {

    @Test
    public void discoverCategoriesListAndTopAdviser() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View discover = tab(home, 2);
        ListView list = list(discover);
        // Loading counts as done only when the category label, two list rows and the top adviser's
        // name are all present, since each part may arrive separately.
        waitFor(() -> text(discover, R.id.gutanxinxiu).equals("股坛新秀") && list.getAdapter().getCount() == 2
                && text(discover, R.id.name_tv).length() > 0);
        assertEquals("持牌投顾", text(discover, R.id.chipaitougu));
        assertEquals("民间大牛", text(discover, R.id.minjiandaniu));
        assertEquals("王建国", text(discover, R.id.name_tv));
        assertEquals("李文静", text(row(list, 1), R.id.title_tv));

        // Switching category replaces the list contents, so the test waits for the first row to
        // become that category's first adviser.
        discover.findViewById(R.id.minjiandaniu).performClick();
        waitFor(() -> text(row(list, 0), R.id.title_tv).equals("赵志远"));
        assertEquals("陈晓东", text(row(list, 1), R.id.title_tv));
        row(list, 1).performClick();
        MyTouGuActivity adviser = follow(home, MyTouGuActivity.class);
        assertEquals("陈晓东", text(adviser, R.id.name_tv));
        assertEquals("价值投资,红利策略", text(adviser, R.id.keywroks_tv));

        // The header area opens the top adviser shown there, 王建国, not the adviser picked from the
        // list.
        discover.findViewById(R.id.header_rl).performClick();
        assertEquals("王建国", text(follow(home, MyTouGuActivity.class), R.id.name_tv));
    }

    @Test
    public void askAdviserAfterLogin() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView advisers = list(tab(home, 2));
        waitFor(() -> advisers.getAdapter().getCount() == 2);
        row(advisers, 0).performClick();
        MyTouGuActivity adviser = follow(home, MyTouGuActivity.class);
        ListView questions = list(adviser);
        waitFor(() -> questions.getAdapter().getCount() == 1);
        assertEquals("建议以固收类产品打底，权益类仓位控制在三成以内，并分批建仓。",
                text(row(questions, 0), R.id.context_tv));

        // Logged out, the ask button opens the login screen. After logging in, the same button
        // starts the editor for a result.
        adviser.findViewById(R.id.zixun_tv).performClick();
        follow(adviser, LoginActivity.class);
        logIn("13800138000", "123456");

        adviser.findViewById(R.id.zixun_tv).performClick();
        Intent edit = shadowOf(adviser).getNextStartedActivityForResult().intent;
        // The question editor reuses the nickname edit activity titled 咨询, and its right header
        // button finishes it with the typed text in its result intent.
        NickNameEditActivity editor = Robolectric.buildActivity(NickNameEditActivity.class, edit).setup().get();
        assertEquals("咨询", text(editor, R.id.header_title_tv));
        ((TextView) editor.findViewById(R.id.nickname_et)).setText("红利策略适合现在吗？");
        editor.findViewById(R.id.header_right_tv).performClick();
        assertTrue(editor.isFinishing());
        shadowOf(adviser).receiveResult(edit, Activity.RESULT_OK,
                shadowOf(editor).getResultIntent());

        waitFor(() -> questions.getAdapter().getCount() == 2);
        // The new question sits at row 0, with its context_tv answer view hidden.
        assertEquals("红利策略适合现在吗？", text(row(questions, 0), R.id.discription_tv));
        assertEquals(View.GONE, row(questions, 0).findViewById(R.id.context_tv).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubmitDialog2);
        List<State.Comment> comments = server.getState().comments;
        // The last comment in server state is the one just posted, filed under article 201 for the
        // logged-in member.
        State.Comment asked = comments.get(comments.size() - 1);
        assertEquals("201", asked.article_id);
        assertEquals("13800138000", asked.user_name);
    }

    @Test
    public void aQuestionThatCannotBeSentSaysSo() throws Exception {
        logIn("13800138000", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView advisers = list(tab(home, 2));
        waitFor(() -> advisers.getAdapter().getCount() == 2);
        row(advisers, 0).performClick();
        MyTouGuActivity adviser = follow(home, MyTouGuActivity.class);
        server.stop(); // the network is gone

        adviser.findViewById(R.id.zixun_tv).performClick();
        Intent edit = shadowOf(adviser).getNextStartedActivityForResult().intent;
        NickNameEditActivity editor = Robolectric.buildActivity(NickNameEditActivity.class, edit).setup().get();
        ((TextView) editor.findViewById(R.id.nickname_et)).setText("红利策略适合现在吗？");
        editor.findViewById(R.id.header_right_tv).performClick();
        // The result still reaches the adviser page, but the failed post shows 网络异常 instead of
        // adding a row.
        shadowOf(adviser).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
    }
}
