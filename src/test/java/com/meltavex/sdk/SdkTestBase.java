/*
 * Base class for the Robolectric SDK tests. Before each test it clears the singletons of
 * UserManager, AppInfo and RSDK, starts the stub backend and points RSDK at it, gives the device
 * an ANDROID_ID, and builds the game activity. It also installs a login callback that records into
 * logins. After each test it stops the backend. The helpers open activities, click, type and read
 * toasts and logs, and pump the main looper so that queued UI work and Volley responses run on the
 * test thread.
 */
package com.meltavex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.meltavex.backend.StubBackend;
import com.meltavex.sdk.base.ClientAPP;
import com.meltavex.sdk.callback.LoginResult;
import com.meltavex.sdk.callback.RSDKLoginCallback;
import com.meltavex.sdk.model.AppInfo;
import com.meltavex.sdk.model.User;
import com.meltavex.sdk.net.RequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The real manifest and ClientAPP, with the stand-in backend on a free port as RSDK's base URL. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected StubBackend server;
    protected ClientAPP app;
    protected GameActivity game;
    /** What the login callback heard: a token, or "fail". */
    protected final List<String> logins = new ArrayList<>();

    @Before
    public void setUpSdk() throws Exception {
        // Every static field whose type is its own class is set to null, so the next getInstance
        // builds a fresh object and no user, app info or init state carries over from the last
        // test.
        for (Class<?> c : new Class<?>[]{UserManager.class, AppInfo.class, RSDK.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Port 0 lets the backend take a free port.
        server = StubBackend.start(0);
        // This is set before anything can call Init, so every request goes to the stub.
        RSDK.getInstance().setBaseUrl(server.url());
        app = (ClientAPP) RuntimeEnvironment.getApplication();
        // "device-1" is the device id used for the guest lookup and by registered.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // setup() runs the activity through create, start and resume.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        app.setLoginCallback(new RSDKLoginCallback() {
            @Override
            public void onLoginSuccess(LoginResult loginResult) {
                logins.add(loginResult.token);
            }

            @Override
            public void onFail() {
                logins.add("fail");
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (a Volley round trip), for at most 10 s. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // The loop has a 10000 ms deadline. Each pass idles the main looper, so responses posted
        // from other threads run, then checks the condition and sleeps 20 ms. Because the check
        // comes after idling, a condition that is already true costs exactly one idle.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Idling after setup runs the work that the activity posted while starting.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The looper is idled so that work posted by the click runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Typing only sets the text and does not idle the looper.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String lastToast() {
        View view = ShadowToast.getLatestToast().getView();
        // A toast with a custom view is read from its txt_toast_toast text; a plain toast is read
        // from its own text.
        return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(R.id.txt_toast_toast)).getText().toString();
    }

    protected static String log(String tag) {
        StringBuilder text = new StringBuilder();
        // The messages logged under the tag are joined, one per line, so tests can search them
        // with contains.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    /** An account created on the backend through User.register, saved and current. */
    protected User registered(String name, String password) throws Exception {
        final List<JSONObject> done = new ArrayList<>();
        User user = new User();
        user.setUsername(name);
        user.setPassword(password);
        user.setDeviceID("device-1");
        user.register(app, new RequestListener() {
            @Override
            public void onResult(int tag, JSONObject data) {
                done.add(data);
            }

            @Override
            public void onFail(int tag, int errorCode, String message) {
                // A failed registration throws, with the server's message.
                throw new AssertionError(message);
            }
        });
        await(() -> !done.isEmpty());
        // After registering, the new user is saved and is the current user, so it is returned from
        // UserManager.
        return UserManager.getInstance(app).getCurUser();
    }

    /** The next activity started for a result (plain starts are skipped). */
    protected static Intent startedForResult(Activity activity, int requestCode) {
        ShadowActivity.IntentForResult next;
        do {
            // Each call takes one recorded start, so starts with other request codes are used up
            // and lost.
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (next.requestCode != requestCode);
        return next.intent;
    }

    protected Intent started() {
        // Each call takes the next activity start recorded on the application.
        return shadowOf(app).getNextStartedActivity();
    }
}
