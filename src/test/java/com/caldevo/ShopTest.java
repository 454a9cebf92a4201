package com.caldevo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caldevo.module.MUser;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.MApplication;
import com.caldevo.utils.AccountManagerUtils;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Response;
import stubserver.State;

/**
 * Shop screens: a guest to begin with; helpers to log the seed member in, start a screen with the
 * STRING_EXTRA its callers send, and reach the views of the popups (PopupWindow) it shows.
 */
public abstract class ShopTest extends ServerTest {

    /**
     * The same mobile the other tests log in with, keying the seed member in the server state.
     */
    protected static final String MEMBER = "13800138000";

    @Before
    public void guest() {
        // Each shop test starts as a guest. Tests that need the member call login().
        MApplication.getInstance().logout();
    }

    /** Logs the seed member in through the REST login, as LoginActivity does. */
    protected static void login() throws InterruptedException {
        // Stores the member directly on the account, without going through the login screen.
        AccountManagerUtils.getInstance().setUser(restLogin(MEMBER, "123456").getObject());
    }

    /** The REST login's answer. */
    static BaseObjectType<MUser> restLogin(String mobile, String password) throws InterruptedException {
        // The callback and the waiting test share the answer through this reference. A null body
        // never ends the wait.
        AtomicReference<BaseObjectType<MUser>> answer = new AtomicReference<>();
        NetworkRequest.getInstance().login(mobile, password)
                .enqueue(new ProgressRequestCallback<BaseObjectType<MUser>>(MApplication.getInstance()) {
                    @Override
                    public void onResponseCallback(Call<BaseObjectType<MUser>> call, Response<BaseObjectType<MUser>> response) {
                        answer.set(response.body());
                    }

                    @Override
                    public void onFailureCallback(Call<BaseObjectType<MUser>> call, Throwable t) {
                        // Turns a network failure into an assertion error instead of an empty
                        // answer.
                        throw new AssertionError(t);
                    }
                });
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /** Adds an address in Beijing to the member's addresses. */
    protected static State.Receiver address(State.User member, String id, boolean isDefault, String consignee) {
        State.Receiver receiver = new State.Receiver();
        receiver.receiverId = id;
        receiver.receiverisDefault = isDefault;
        receiver.receiverConsignee = consignee;
        receiver.receiverPhone = "13900000001";
        receiver.areaId = "110105";
        receiver.areaFullName = "北京朝阳区";
        receiver.receiverAddress = "建国路1号";
        member.receivers.add(receiver);
        return receiver;
    }

    /** Adds a line to the seed member's cart. */
    protected void cartLine(String id, String productId, int quantity, boolean checked) {
        State.CartLine line = new State.CartLine();
        line.cartItemId = id;
        line.productId = productId;
        line.quantity = quantity;
        line.checked = checked;
        // Always adds to the seed member's cart, whoever is logged in.
        server.getState().user(MEMBER).cart.add(line);
    }

    protected static void waitForToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so an earlier toast with the same text also satisfies
        // this.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the screen with the STRING_EXTRA its callers send, as the app opens it. */
    protected <T extends Activity> T start(Class<T> screen, String id) {
        Intent intent = new Intent(MApplication.getInstance(), screen);
        // The key the app's screens read their id from.
        intent.putExtra("STRING_EXTRA", id);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The view of that id in the newest window (popup or dialog) of the screen that has one; null if none. */
    protected static View popupView(Activity activity, int id) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        // Walks from the newest window to the oldest, so the topmost popup wins.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            // Skips the activity's own window, so a view with the same id on the screen is not
            // taken for the popup's.
            if (view != null && windows.get(i) != activity.getWindow().getDecorView()) {
                return view;
            }
        }
        return null;
    }

    /** The texts of a view group's children that are TextViews, in order. */
    protected static String texts(ViewGroup group) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                // Each text is followed by '|', the last one too. For example, children "A" and
                // "B" give "A|B|". Children that are not TextViews are skipped.
                texts.append(((TextView) group.getChildAt(i)).getText()).append('|');
            }
        }
        return texts.toString();
    }

    /** The text of a TextView, or of the TextViews in a view group joined with "|". */
    protected static void assertText(String expected, Activity activity, int id) {
        View view = activity.findViewById(id);
        // For a group, the expected string must use the joined form with its trailing '|'.
        assertEquals(expected, view instanceof TextView ? text(activity, id) : texts((ViewGroup) view));
    }

    /** The adapter of that type behind one of the screen's pull-to-refresh lists or grids. */
    protected static <A> A adapter(View root, Class<A> type) {
        // Depth-first: a pull-to-refresh view's own adapter is checked before its children, and
        // the first match wins.
        if (root instanceof PullToRefreshAdapterViewBase) {
            Object adapter = ((PullToRefreshAdapterViewBase<?>) root).getRefreshableView().getAdapter();
            if (type.isInstance(adapter)) {
                return type.cast(adapter);
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                A found = adapter(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row the adapter shows at that position, as the list would draw it. */
    protected static View row(BaseAdapter adapter, int position) {
        // A null convertView makes the adapter build a fresh row. The FrameLayout parent supplies
        // layout params without attaching it.
        return adapter.getView(position, null, new FrameLayout(MApplication.getInstance()));
    }
}
