/*
 * Base for Robolectric tests that drive the app against StubServer. Before each test the stub is
 * started once per JVM, reset, and set as the HTTP proxy, so the app's REST calls reach it. Tests
 * then sign in through the same login call the app makes, launch activities, and poll with
 * waitUntil, which keeps idling the main looper while background threads finish. Started intents
 * are read from the shadow application in order: waitForStarted consumes the next one and follow
 * opens it.
 */
package com.drasatec.webview02;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.drasatec.webview02.Utils.Md5Util;
import com.drasatec.webview02.beans.Manager;
import com.drasatec.webview02.beans.User;
import com.drasatec.webview02.network.MyRestClient_;
import com.drasatec.webview02.server.StubServer;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.springframework.util.LinkedMultiValueMap;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the job tests: the backend stub behind the proxy setting, sign-in, waiting for background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Default credentials for signIn(); the password goes to the server only as its MD5 hash.
     */
    public static final String MOBILE = "13800000001";
    public static final String PASSWORD = "123456";

    /**
     * Static, so the stub is started once and reused by every test class in the same JVM; 0 means
     * it has not been started yet.
     */
    private static int port;

    @Before
    public void startServer() {
        if (port == 0) {
            port = StubServer.start();
        }
        // Runs before every test, so each test begins from the stub's reset state.
        StubServer.reset();
        // Set again before every test because a test may point http.proxyPort at a closed port, as
        // BlockDetailActivityTest does.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Signs in as the app does after a mobile login: App_'s fields, the auth header and the saved user. */
    protected void signIn(String mobile, String password) throws Exception {
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("mobile", mobile);
        form.add("password", Md5Util.getMD5(password));
        // Only the "data" object of the login response is read; a missing key throws JSONException
        // and fails the test.
        JSONObject data = new JSONObject(new MyRestClient_(RuntimeEnvironment.getApplication()).mobileLogin(form)).getJSONObject("data");
        App app = App_.getInstance();
        app.mUser = new Gson().fromJson(data.getJSONObject("user").toString(), User.class);
        JSONObject manager = data.optJSONObject("manager");
        // The manager part of the response is optional; when it is absent, mManager becomes null.
        app.mManager = manager == null ? null : new Gson().fromJson(manager.toString(), Manager.class);
        // The unionid becomes the auth header for later REST calls, as it does after a real login.
        app.setRestAuthHeader(app.mUser.getUnionid());
        User.saveUser(app, app.mUser);
    }

    protected void signIn() throws Exception {
        signIn(MOBILE, PASSWORD);
    }

    /** Runs the main looper until the condition holds (the app's @Background work runs on real threads). */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        // 15 seconds from now. Each pass idles the looper, checks the condition, then sleeps 20
        // ms.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                // fail throws an AssertionError, which ends the loop.
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    protected <T extends Activity> T launch(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    /** Opens the screen that the app started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Intent intent) throws Exception {
        // The class is resolved by name from the intent's component, so the intent must be
        // explicit.
        Class<T> activityClass = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    protected Intent nextStarted() {
        // Robolectric removes the returned intent from its queue, so a second call gives the next
        // intent or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected Intent waitForStarted() throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Held in an array because the anonymous class can only capture effectively final
                // locals.
                started[0] = nextStarted();
                return started[0] != null;
            }
        });
        return started[0];
    }

    protected void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared; an earlier toast with this text does not
                // count.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs anything the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected View view(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
