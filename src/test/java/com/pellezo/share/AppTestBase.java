/*
 * Base for the Robolectric tests. Before each test it starts ApiServer and installs that server's
 * OkHttpClient into OkHttpUtils, with an interceptor in front that logs each requested URL; after
 * each test it shuts the server down. Responses come back on OkHttp threads and reach the app
 * through the main looper, so await and settle pump that looper until a condition holds or the
 * dispatcher is idle. The other helpers start activities, click, type, read texts and toasts, and
 * walk view trees.
 */
package com.pellezo.share;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.base.util.SPUtils;
import com.pellezo.share.server.ApiServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server replacement for each test and points the app's HTTP helper at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;
    /** The URLs the app asked for, before the test client sends them to the server. */
    private final List<HttpUrl> sent = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        OkHttpClient.Builder client = server.client().newBuilder();
        // The interceptor goes at index 0 so it sees each request as the app built it, before any
        // interceptor already on the server client; scheme relies on this.
        client.interceptors().add(0, chain -> {
            sent.add(chain.request().url());
            return chain.proceed(chain.request());
        });
        OkHttpUtils.initClient(client.build());
    }

    /** The scheme the app gave the last request for path. */
    protected String scheme(String path) {
        // The search runs from newest back, so repeated calls to one path report the latest; with
        // no match, the AssertionError fails the test.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).encodedPath().equals(path)) {
                return sent.get(i).scheme();
            }
        }
        throw new AssertionError("no request for " + path);
    }

    @After
    public void stopServer() {
        server.shutdown();
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    protected static void await(BooleanSupplier condition) {
        // The 10-second limit is wall time. Each pass idles the looper and then checks, so a
        // condition that is already true returns after one idle; otherwise the loop sleeps 10 ms
        // to let the worker threads progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interruption is rethrown unchecked so the test fails instead of looping on.
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper until every call sent so far is answered and its answer handled. */
    protected static void settle() {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Waits until no call is running or queued, then idles once more so the callbacks posted
        // by the last response run.
        await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        shadowOf(getMainLooper()).idle();
    }

    /** Makes an account on the server and stores it as the app does after a login. */
    protected String logIn(String mobile) {
        // Password and nickname are fixed, and the stored keys match those
        // UserInfoCache.saveProfile writes, with check_status "-1" and no head_pic or
        // refuse_reason.
        String token = server.createUser(mobile, "abc123", "小明");
        SPUtils.put("token", token);
        SPUtils.put("nickname", "小明");
        SPUtils.put("mobile", mobile);
        SPUtils.put("sex", "1");
        SPUtils.put("is_company", "1");
        SPUtils.put("check_status", "-1");
        return token;
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        // setup() drives the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity that from started, which must be of class cls, started as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent from the queue. The activity is then built
        // from that same intent so its extras arrive.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Clicks id and waits for that toast (a check's at once, a server refusal's later). */
    protected static void expect(Activity activity, int id, String toast) {
        // Toasts are reset first so that an earlier identical toast cannot satisfy the wait.
        ShadowToast.reset();
        click(activity, id);
        await(() -> toast.equals(toast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the visible views under view, in screen order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Subtrees that are INVISIBLE or GONE are skipped whole, and empty texts are dropped; the
        // walk is depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
