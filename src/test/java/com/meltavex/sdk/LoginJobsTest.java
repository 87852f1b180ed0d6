package com.meltavex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.meltavex.sdk.activity.LoginActivity;
import com.meltavex.sdk.model.User;
import com.rensarel.rrsdk.RRSdkTool;

import org.junit.Test;

public class LoginJobsTest extends SdkTestBase {

    @Test
    public void unityLoginWithGuestQuickLoginReachesTheCallback() throws Exception {
        RRSdkTool.Init(game, "1001", "af-key");
        RRSdkTool.SetBaseUrl(server.url());
        RRSdkTool.Login(game);
        Intent intent = started();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        final LoginActivity login = open(LoginActivity.class, intent);
        click(login, R.id.btn_login_quickLogin);
        await(() -> login.isFinishing());
        User user = UserManager.getInstance(app).getCurUser();
        assertTrue(user.getIsGuest());
        assertEquals(user.getUid(), UserManager.getInstance(app).getGuestUser("device-1").getUid());
        assertTrue(log("UnityPlayer"), log("UnityPlayer").contains("RRSDKManager.LoginCallback(" + user.getToken()
                + "&user_name=" + user.getUsername() + "&user_id=" + user.getUid() + ")"));
        assertTrue(log("AppsFlyer").contains("af_login"));
    }
}
