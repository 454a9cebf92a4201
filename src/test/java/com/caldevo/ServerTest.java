package com.caldevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.caldevo.ui.HomeActivity;
import com.caldevo.ui.LoginActivity;
import com.caldevo.utils.NewAccountManagerUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the tests that talk to the back ends: a fresh stand-in server on a free port for each
 * test, with the app pointed at it through the caldevo.server setting.
 */
public abstract class ServerTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so tests never collide on a fixed one.
        server = StubServer.start(0);
        System.setProperty("caldevo.server", server.getUrl());
        // the session is a static singleton: a login of an earlier test must not carry over
        NewAccountManagerUtils.getInstance().reset();
    }

    @After
    public void stopServer() {
        // Clearing the setting stops a later test from reaching a stopped server.
        System.clearProperty("caldevo.server");
        server.stop();
    }

    /**
     * Lets the main looper and the network threads run until the condition holds (10 s at most).
     * A condition that throws, as it reads a view that isn't there yet, counts as not yet;
     * a time-out carries the last such exception.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        RuntimeException last = null;
        while (true) {
            // Each round runs the main-thread work posted so far, including replies handed over
            // from network threads.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                last = e;
            }
            // The deadline is checked after each try, so there is always at least one attempt.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting", last);
            }
            // The pause gives network threads time to run between checks.
            Thread.sleep(20);
        }
    }

    /** The next screen the activity started, checked to be of the class, opened as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // The intent is consumed, so a second follow from the same screen gets the next screen
        // started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in through LoginActivity as a person would, the way MeFragment opens it. */
    public static void logIn(String mobile, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_account_et)).setText(mobile);
        ((TextView) login.findViewById(R.id.login_password_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // LoginActivity finishes only on success; a failed login ends in a time-out.
        waitFor(login::isFinishing);
    }

    /** Taps tab i of HomeActivity and returns the view of the tab's fragment. */
    public static View tab(HomeActivity home, int i) {
        ((RadioGroup) home.findViewById(R.id.home_tab_rg)).getChildAt(i).performClick();
        // Idling lets the fragment switch commit before the fragments are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getFragmentManager().getFragments()) {
            // Several fragments share home_content_fl, and only the shown one is the tab's.
            if (f.getId() == R.id.home_content_fl && f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab shows");
    }

    /** The list inside the pull-to-refresh view base_listview under root. */
    public static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.base_listview)).getRefreshableView();
    }

    public static ListView list(Activity activity) {
        return list(activity.getWindow().getDecorView());
    }

    /** Row i of the list, as its adapter draws it (with its click listener). */
    public static View row(ListView list, int i) {
        // Each call builds a new view, so two calls for the same row give different views.
        return list.getAdapter().getView(i, null, list);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
