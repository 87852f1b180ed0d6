package com.meltavex.sdk;

import static org.robolectric.Shadows.shadowOf;

import com.meltavex.sdk.activity.LoginActivity;
import com.rensarel.rrsdk.RRSdkTool;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import tw.com.mycard.paymentsdk.PayStandInActivity;

/**
 * Plays a Unity game's part against the SDK (run with mvn -q test -Dtest=UnityHostExample).
 * Robolectric is Android (the real manifest, so ClientAPP starts); the base class gives the device an
 * ANDROID_ID, starts the stand-in backend on a free port and builds the game's activity.
 */
public class UnityHostExample extends SdkTestBase {

    @Test
    public void playTheGame() throws Exception {
        System.out.println("stand-in backend at " + server.url());
        RRSdkTool.SetBaseUrl(server.url()); // before Init, so that Init's trade/get_app goes there too
        RRSdkTool.Init(game, "1001", "af-dev-key");

        RRSdkTool.Login(game);
        final LoginActivity login = open(LoginActivity.class, shadowOf(game).getNextStartedActivityForResult().intent);
        click(login, R.id.btn_login_quickLogin); // the player taps guest quick login
        await(() -> log("UnityPlayer").contains("LoginCallback"));

        RRSdkTool.LogEvent(101, "TUTORIAL_ID;TUTORIAL_SUCCESS", "{\"TUTORIAL_ID\":1,\"TUTORIAL_SUCCESS\":true}");
        RRSdkTool.LogBI("1001", "role-7", "area-1", 12, "300");

        RRSdkTool.Recharge(game, "TW", "role-7", 0.99f, "USD", "gem_60", "60 Gems", "payload", "");
        await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult myCard = shadowOf(game).getNextStartedActivityForResult();
        ShadowActivity payScreen = shadowOf(open(PayStandInActivity.class, myCard.intent));
        shadowOf(game).receiveResult(myCard.intent, payScreen.getResultCode(), payScreen.getResultIntent());
        await(() -> log("UnityPlayer").contains("RechargeCallback"));

        RRSdkTool.Logout();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            System.out.println("UnityPlayer: " + item.msg);
        }
    }
}
