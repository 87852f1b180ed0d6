/*
 * Robolectric tests of the login screens, driven through the SdkTestBase helpers: each test opens
 * LoginActivity or a screen it started, clicks buttons, and pumps the main looper with await until
 * a backend round trip has finished. They check the outcome in UserManager's saved and current
 * users, in the logins list filled by the login callback, in log lines under the UnityPlayer and
 * AppsFlyer tags, and in the last form the stub backend received. Each test begins with fresh SDK
 * singletons and an empty backend, so users only exist once a test creates them.
 */
package com.meltavex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.facebook.login.LoginManager;
import com.facebook.login.SignInStandInActivity;
import com.meltavex.sdk.activity.BindAccountActivity;
import com.meltavex.sdk.activity.InputPsdActivity;
import com.meltavex.sdk.activity.LoginActivity;
import com.meltavex.sdk.model.User;
import com.rensarel.rrsdk.RRSdkTool;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class LoginTest extends SdkTestBase {

    @Test
    public void unityLoginWithGuestQuickLoginReachesTheCallback() throws Exception {
        // The base URL is set before Init, so that Init's request also goes to the stub backend.
        RRSdkTool.SetBaseUrl(server.url());
        RRSdkTool.Init(game, "1001", "af-key");
        RRSdkTool.Login(game);
        // The started intent comes from the application's record of started activities, and its
        // component must be LoginActivity.
        Intent intent = started();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        final LoginActivity login = open(LoginActivity.class, intent);
        click(login, R.id.btn_login_quickLogin);
        // Quick login is only done once the guest request has returned and the screen has finished
        // itself.
        await(() -> login.isFinishing());
        User user = UserManager.getInstance(app).getCurUser();
        assertTrue(user.getIsGuest());
        // The current user must be the guest saved under the ANDROID_ID "device-1" that
        // SdkTestBase sets.
        assertEquals(user.getUid(), UserManager.getInstance(app).getGuestUser("device-1").getUid());
        // The Unity message carries the token, then user_name and user_id joined with "&".
        assertTrue(log("UnityPlayer").contains("RRSDKManager.LoginCallback(" + user.getToken()
                + "&user_name=" + user.getUsername() + "&user_id=" + user.getUid() + ")"));
        assertTrue(log("AppsFlyer").contains("af_login"));
    }

    @Test
    public void facebookSignInLogsInWithTheTypedIdAndLogoutForgetsIt() throws Exception {
        // There is no SetBaseUrl here, because setUpSdk has already pointed RSDK at the stub
        // backend.
        RSDK.getInstance().initWith(game, "1001", "af-key");
        final LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.btn_login_fblogin);
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        SignInStandInActivity screen = open(SignInStandInActivity.class, signIn);
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((android.widget.EditText) form.getChildAt(0)).setText("fb-42");
        form.getChildAt(1).performClick();
        ShadowActivity shadow = shadowOf(screen);
        shadowOf(login).receiveResult(signIn, shadow.getResultCode(), shadow.getResultIntent());
        await(() -> login.isFinishing());
        assertEquals("fb-42", server.lastForm("user/fb_login/").get("fb_id"));
        // The login callback fired exactly once, carrying the new current user's token.
        assertEquals(1, logins.size());
        assertEquals(UserManager.getInstance(app).getCurUser().getToken(), logins.get(0));

        RRSdkTool.Logout();
        // The stub keeps the token in a private field, which is read by reflection. Only
        // LoginManager.logOut sets it to null after a sign-in, so null shows that Logout reached
        // it.
        Field token = LoginManager.class.getDeclaredField("currentAccessToken");
        token.setAccessible(true);
        assertNull(token.get(LoginManager.getInstance()));
    }

    @Test
    public void bindGuestAccountToastsWithoutAGuestElseBindsIt() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        // With no guest saved yet, the bind button only shows this toast.
        click(login, R.id.btn_login_bindAccount);
        assertEquals(app.getString(R.string.guest_account_not_found), lastToast());
        click(login, R.id.btn_login_quickLogin);
        await(() -> logins.size() == 1);
        String guestId = UserManager.getInstance(app).getCurUser().getUid();

        // A new login screen is opened; now that a guest exists, the same button starts
        // BindAccountActivity.
        click(open(LoginActivity.class, null), R.id.btn_login_bindAccount);
        final BindAccountActivity bind = open(BindAccountActivity.class, started());
        type(bind, R.id.et_account_username, "carol");
        type(bind, R.id.et_account_password, "secret");
        click(bind, R.id.btn_account_submit);
        await(() -> bind.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        List<User> users = UserManager.getInstance(app).userList();
        // Binding turns the guest into an account instead of adding a user: there is still one
        // user, with the guest's uid and the new name.
        assertEquals(1, users.size());
        assertEquals(guestId, users.get(0).getUid());
        assertEquals("carol", users.get(0).getUsername());
    }

    @Test
    public void accountLoginPrefillsPicksDeletesAndToastsFailures() throws Exception {
        // Bob registers last, so he is the current user.
        registered("alice", "pw1");
        registered("bob", "pw2");
        final LoginActivity login = open(LoginActivity.class, null);
        // With an account user current, the pager opens on item 1; the last test shows that a
        // guest opens it on item 0.
        assertEquals(1, ((ViewPager) login.findViewById(R.id.vp_login_contentView)).getCurrentItem());
        AutoCompleteTextView name = login.findViewById(R.id.et_login_username);
        assertEquals("bob", name.getText().toString());
        assertEquals("pw2", getText(login, R.id.et_login_password));

        // The dropdown's listener is called directly. Position 1 fills in pw1, so the list holds
        // bob at 0 and alice at 1.
        name.getOnItemClickListener().onItemClick(null, null, 1, 0);
        assertEquals("pw1", getText(login, R.id.et_login_password));
        type(login, R.id.et_login_password, "wrong");
        click(login, R.id.btn_login_login);
        await(() -> logins.contains("fail"));
        // A wrong password gives "fail" to the login callback and a toast carrying code 1004.
        assertTrue(lastToast().contains("1004"));

        ListAdapter users = name.getAdapter();
        // Row 0's view is passed in as the view to recycle for row 1. Clicking row 1's delete
        // button removes alice, leaving bob.
        users.getView(1, users.getView(0, null, null), null).findViewById(R.id.bt_itemQuickLogin_delete).performClick();
        assertEquals(1, UserManager.getInstance(app).userListWithoutGuest().size());
        assertEquals("bob", UserManager.getInstance(app).userListWithoutGuest().get(0).getUsername());
        assertEquals(1, users.getCount());

        type(login, R.id.et_login_password, "pw2");
        click(login, R.id.btn_login_login);
        // The remaining account logs in with its own password, and the screen finishes.
        await(() -> login.isFinishing());

        click(open(LoginActivity.class, null), R.id.txt_login_forgetPassword);
        assertEquals(InputPsdActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void loginScreenOpensOnTheTabOfTheLastUserType() throws Exception {
        registered("dora", "pw");
        LoginActivity login = open(LoginActivity.class, null);
        assertEquals(1, ((ViewPager) login.findViewById(R.id.vp_login_contentView)).getCurrentItem());
        click(login, R.id.btn_login_quickLogin);
        await(() -> logins.size() == 1);
        // After a guest quick login, a new login screen opens on item 0.
        assertEquals(0, ((ViewPager) open(LoginActivity.class, null).findViewById(R.id.vp_login_contentView)).getCurrentItem());
    }

    private static String getText(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
