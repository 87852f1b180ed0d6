/*
 * Robolectric tests of the RRSdkTool bridge calls, the HTTP failure path, the saved-user storage
 * and the user-list filter. Requests go to stub backends, whose received forms are read back.
 * AppsFlyer tracking is read from the log. The storage test reopens the RSDK-DB file through a new
 * DaoMaster to check what was actually written.
 */
package com.meltavex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Filter;

import com.meltavex.backend.StubBackend;
import com.meltavex.sdk.model.DaoMaster;
import com.meltavex.sdk.model.User;
import com.meltavex.sdk.net.RequestUtil;
import com.meltavex.sdk.net.UrlKeys;
import com.rensarel.rrsdk.RRSdkTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class BridgeAndStorageTest extends SdkTestBase {

    private static User user(String uid, String name, boolean guest, String device, long lastActive) {
        // Builds a saved user whose token is t- plus its uid, with password pw and no phone or
        // email.
        return new User(uid, "t-" + uid, device, name, "pw", null, null, guest, lastActive);
    }

    @Test
    public void setBaseUrlAfterInitSendsLogBIToTheNewServer() throws Exception {
        // A second stub server shows that a base URL set after Init is the one LogBI uses.
        StubBackend second = StubBackend.start(0);
        try {
            RRSdkTool.SetBaseUrl(server.url());
            RRSdkTool.Init(game, "1001", "af-key");
            RRSdkTool.SetBaseUrl(second.url());
            // LogBI's arguments arrive as game_name, game_id (the role), game_server_name (the
            // area), game_lv and game_diamond_remain.
            RRSdkTool.LogBI("game-1", "role-7", "area-2", 30, "500");
            await(() -> second.lastForm("user/game_user_info/") != null);
            Map<String, String> form = second.lastForm("user/game_user_info/");
            assertEquals("game-1", form.get("game_name"));
            assertEquals("area-2", form.get("game_server_name"));
            assertEquals("role-7", form.get("game_id"));
            assertEquals("30", form.get("game_lv"));
            assertEquals("500", form.get("game_diamond_remain"));
            // The first server received nothing, and BASE_URL now holds the second server's URL.
            assertNull(server.lastForm("user/game_user_info/"));
            assertEquals(second.url(), UrlKeys.BASE_URL.toString());

            int threads = Thread.activeCount();
            // A request with a null listener must still arrive, and it must leave fewer than five
            // extra threads running.
            new RequestUtil(game).urlKey(UrlKeys.RSDK_LOGBI).add("game_lv", "31").go(null);
            await(() -> "31".equals(second.lastForm("user/game_user_info/").get("game_lv")));
            assertTrue(Thread.activeCount() < threads + 5);
        } finally {
            second.stop();
        }
    }

    @Test
    public void logEventMapsIdsAndKeysAndDropsWhatItCannotRead() throws Exception {
        RRSdkTool.SetBaseUrl(server.url());
        RRSdkTool.Init(game, "1001", "af-key");
        // Id 101 is tracked as af_tutorial_completion. The semicolon list names the JSON keys to
        // read, and each value is sent under its AppsFlyer name, so 7 goes out as af_tutorial_id.
        RRSdkTool.LogEvent(101, "TUTORIAL_ID;TUTORIAL_SUCCESS", "{\"TUTORIAL_ID\":7,\"TUTORIAL_SUCCESS\":true}");
        String tracked = log("AppsFlyer");
        assertTrue(tracked, tracked.contains("af_tutorial_completion"));
        assertTrue(tracked.contains("af_tutorial_id=7"));
        assertTrue(tracked.contains("af_success=true"));

        // WHATEVER is not an RSDKInAppEventParameterKey, so only af_level=9 is sent.
        RRSdkTool.LogEvent(103, "ROLE_LEVEL;WHATEVER", "{\"ROLE_LEVEL\":9,\"WHATEVER\":1}");
        assertTrue(log("AppsFlyer").contains("af_level_achieved {af_level=9}"));
        RRSdkTool.LogEvent(106, "ROLE_ID", "{\"ROLE_ID\":1}");
        RRSdkTool.LogEvent(104, "ROLE_ID;ROLE_LEVEL", "{\"ROLE_ID\":1}");
        RRSdkTool.LogEvent(105, "ROLE_ID", "not json");
        // The log still holds only the two earlier entries, so the three calls above add nothing;
        // the last of them passes text that is not JSON.
        assertEquals(tracked + "af_level_achieved {af_level=9}\n", log("AppsFlyer"));
    }

    @Test
    public void anHttpErrorFailsTheRequestAndToastsItsStatus() throws Exception {
        // The extra missing/ path makes the server answer 404 to the guest login.
        RSDK.getInstance().setBaseUrl(server.url() + "missing/");
        User guest = new User();
        guest.setIsGuest(true);
        guest.login(app, new com.meltavex.sdk.net.RequestListener() {
            @Override
            public void onResult(int tag, org.json.JSONObject data) {
            }

            @Override
            public void onFail(int tag, int errorCode, String message) {
                logins.add(errorCode + "");
            }
        });
        await(() -> logins.size() == 2);
        // The listener records -1, RequestListener's network-error code, and the list then holds
        // fail as its second entry; the toast is server_error with %d replaced by 404.
        assertEquals(Arrays.asList("-1", "fail"), logins);
        assertEquals(app.getString(R.string.server_error).replace("%d", "404"), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedUsersPersistAndTheLastLoginAndGuestLookupsChooseRight() {
        UserManager users = UserManager.getInstance(app);
        // The lastActive values are 100, 300, 400 and 200. The newest user is guestNew (400), the
        // newest non-guest is kate (300), and device-1's only guest is uid 1.
        users.saveUser(user("1", "guestOld", true, "device-1", 100));
        users.saveUser(user("2", "kate", false, "device-1", 300));
        users.saveUser(user("3", "guestNew", true, "device-2", 400));
        users.saveUser(user("4", "liam", false, "device-1", 200));
        assertEquals("guestNew", users.getLastLoginUser().getUsername());
        assertEquals("kate", users.getLastLoginUserWithoutGuest().getUsername());
        assertEquals("1", users.getGuestUser("device-1").getUid());
        assertNull(users.getGuestUser("device-3"));
        // Saving uid 1 again as a non-guest replaces the guest row, as a bind does. Device-1 then
        // has no guest, and the bound account (lastActive 500) leads the named list.
        users.saveUser(user("1", "bound", false, "device-1", 500));
        assertNull(users.getGuestUser("device-1"));
        List<User> named = users.userListWithoutGuest();
        assertEquals("bound", named.get(0).getUsername());
        // Clearing the returned list must not change the store, but deleting uid 4 must, leaving
        // three rows.
        named.clear();
        users.deleteUser(user("4", "liam", false, "device-1", 200));

        // A new DaoMaster over the same database file shows what was actually stored.
        List<User> reopened = new DaoMaster(new DaoMaster.DevOpenHelper(app, "RSDK-DB").getWritableDb())
                .newSession().getUserDao().queryBuilder().list();
        assertEquals(3, reopened.size());
        assertFalse(reopened.toString().contains("liam"));
    }

    @Test
    public void userListFilterMatchesNamePrefixesIgnoringCase() throws Exception {
        List<User> users = new ArrayList<>(Arrays.asList(user("1", "Alice", false, "d", 1),
                user("2", "bob", false, "d", 2), user("3", "alfred", false, "d", 3)));
        final int[] counts = {-1, -1, -1};
        UserListAdapter adapter = new UserListAdapter(app, users);
        Filter filter = adapter.getFilter();
        // Filtering is asynchronous, and the callback records the count. AL matches Alice and
        // alfred by case-insensitive prefix and keeps their order, so alfred is item 1.
        filter.filter("AL", count -> counts[0] = count);
        await(() -> counts[0] != -1);
        assertEquals(2, counts[0]);
        assertEquals(2, adapter.getCount());
        assertEquals("alfred", ((User) adapter.getItem(1)).getUsername());
        // z matches nothing, and a null constraint brings back all three users.
        filter.filter("z", count -> counts[1] = count);
        filter.filter(null, count -> counts[2] = count);
        await(() -> counts[2] != -1);
        assertEquals(0, counts[1]);
        assertEquals(3, counts[2]);
        assertEquals(3, adapter.getCount());
        // A user converts to its user name.
        assertEquals("alfred", filter.convertResultToString(users.get(2)));
    }
}
