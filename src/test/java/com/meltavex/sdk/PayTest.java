package com.meltavex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.meltavex.sdk.activity.PayActivity;
import com.meltavex.sdk.callback.RSDKPayCallback;
import com.meltavex.sdk.model.AppInfo;
import com.meltavex.sdk.model.PayType;
import com.rensarel.rrsdk.RRSdkTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import tw.com.mycard.paymentsdk.PayStandInActivity;
import tw.com.mycard.paymentsdk.baseLib.Config;

public class PayTest extends SdkTestBase {
    /**
     * Outcomes in the order the pay callback reported them.
     */
    private final List<String> pays = new ArrayList<>();
    private final RSDKPayCallback payCallback = new RSDKPayCallback() {
        @Override
        public void onPaySuccess() {
            pays.add("paid");
        }

        @Override
        public void onFail(int errorCode, String message) {
            pays.add(errorCode + ":" + message);
        }
    };

    private void initAndLogIn() throws Exception {
        RSDK.getInstance().initWith(game, "1001", "af-key");
        // Registration waits until the pay types from get_app have arrived, so pay finds both init
        // data and a current user.
        await(() -> !AppInfo.getInstance().getPayTypes().isEmpty());
        registered("ivan", "pw");
    }

    /**
     * Builds the intent the MyCard SDK would return, with its JSON answer under
     * Config.PaySDK_Result.
     */
    private static Intent paySdkResult(String json) {
        return new Intent().putExtra(Config.PaySDK_Result, json);
    }

    @Test
    public void initSetsTheAppIdAndLoadsPayTypes() throws Exception {
        initAndLogIn();
        assertEquals("1001", AppInfo.getInstance().getAppID());
        assertEquals("1001", server.lastForm("trade/get_app/").get("app_id"));
        // The pay types and their labels come in this order; index 1 is Google Play, which the pay
        // screen test relies on.
        assertEquals(Arrays.asList(PayType.MYCARD_PAY, PayType.GOOGLE_PLAY), AppInfo.getInstance().getPayTypes());
        assertEquals(Arrays.asList("MyCard", "Google Play"), AppInfo.getInstance().getPayTypesDes(app));
        // initWith also initialises the Facebook SDK, which here only sets the stub's flag.
        assertTrue(FacebookSdk.isInitialized());
    }

    @Test
    public void unityRechargeEndsInFailedWithTheMyCardStandInsUnpaidAnswer() throws Exception {
        RRSdkTool.SetBaseUrl(server.url());
        RRSdkTool.Init(game, "1001", "af-key");
        registered("judy", "pw");
        RRSdkTool.Recharge(game, "TW", "role-7", 0.99f, "USD", "gem_60", "60 Gems", "payload", "https://game.example/notify");
        // The order request runs first, so the test waits until the pay screen has been started
        // for a result.
        await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult myCard = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(9999, myCard.requestCode);
        PayStandInActivity screen = open(PayStandInActivity.class, myCard.intent);
        ShadowActivity shadow = shadowOf(screen);
        shadowOf(game).receiveResult(myCard.intent, shadow.getResultCode(), shadow.getResultIntent());
        assertTrue(log("UnityPlayer").contains("RRSDKManager.RechargeCallback(Failed)"));
        assertTrue(log("Unity").contains("MyCard stand-in: not paid"));
        assertEquals("role-7", server.lastForm("trade/order/").get("game_id"));
        // The order was created with the role id as game_id, but an unpaid answer never reaches
        // trade/callback.
        assertNull(server.lastForm("trade/callback/"));
    }

    @Test
    public void aPaidMyCardResultIsSettledWithTheServerBeforeSuccess() throws Exception {
        initAndLogIn();
        RSDK.getInstance().pay(game, false, "TW", "role-7", 4.99, "USD", "gem_300", "300 Gems", "", "", payCallback);
        await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        // Here returnCode 1 and payResult 3, given as strings, count as paid.
        RSDK.getInstance().onActivityResult(game, 9999, Activity.RESULT_OK, paySdkResult("{\"returnCode\":\"1\",\"payResult\":\"3\"}"));
        await(() -> !pays.isEmpty());
        assertEquals(Arrays.asList("paid"), pays);
        // The settle request sent for MyCard carries pay_type 5.
        assertEquals("5", server.lastForm("trade/callback/").get("pay_type"));
        assertTrue(log("AppsFlyer").contains("af_purchase"));
    }

    @Test
    public void myCardResultsThatAreNotPaid() throws Exception {
        initAndLogIn();
        RSDK.getInstance().pay(game, false, "TW", "role-7", 0.99, "USD", "gem_60", "60 Gems", "", "", payCallback);
        await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        RSDK sdk = RSDK.getInstance();
        // None of these five results settles with the server, and only two reach the callback. The
        // returnCode 0 answer is reported as -1 with returnMsg followed by the code in brackets;
        // one of the earlier calls gives -1 with an empty message.
        sdk.onActivityResult(game, 9999, Activity.RESULT_OK, null);
        sdk.onActivityResult(game, 9999, Activity.RESULT_OK, paySdkResult("not json"));
        // These two use numbers instead of strings in the JSON.
        sdk.onActivityResult(game, 9999, Activity.RESULT_CANCELED, paySdkResult("{\"returnCode\":1,\"payResult\":3}"));
        sdk.onActivityResult(game, 1234, Activity.RESULT_OK, paySdkResult("{\"returnCode\":1,\"payResult\":3}"));
        sdk.onActivityResult(game, 9999, Activity.RESULT_OK, paySdkResult("{\"returnCode\":0,\"returnMsg\":\"X\"}"));
        assertEquals(Arrays.asList("-1:", "-1:X(0)"), pays);
        assertNull(server.lastForm("trade/callback/"));
    }

    @Test
    public void payNeedsInitAndACurrentUser() throws Exception {
        // Pay before init throws and sends no order.
        try {
            RSDK.getInstance().pay(game, false, "TW", "r", 1, "USD", "gem_60", "60 Gems", "", "", payCallback);
            fail("pay before init");
        } catch (RuntimeException expected) {
            assertNull(server.lastForm("trade/order/"));
        }
        RSDK.getInstance().initWith(game, "1001", "af-key");
        // After init, but with no user registered, pay neither sends an order nor calls back.
        RSDK.getInstance().pay(game, false, "TW", "r", 1, "USD", "gem_60", "60 Gems", "", "", payCallback);
        // The sleep and a single idle give any stray request time to arrive before the test checks
        // that none was sent.
        Thread.sleep(200);
        await(() -> true);
        assertNull(server.lastForm("trade/order/"));
        assertTrue(pays.isEmpty());
    }

    @Test
    public void payScreenShowsTheProductAndCreatesAnOrder() throws Exception {
        initAndLogIn();
        // The PAYCONFIG extra holds the product id.
        final PayActivity pay = open(PayActivity.class, new Intent(app, PayActivity.class).putExtra(PayActivity.PAYCONFIG, "gem_60"));
        await(() -> ((TextView) pay.findViewById(R.id.tv_pay_goodsName)).getText().length() > 0);
        assertEquals("60 Gems", ((TextView) pay.findViewById(R.id.tv_pay_goodsName)).getText().toString());
        assertEquals("$0.99", ((TextView) pay.findViewById(R.id.tv_pay_goodsPrice)).getText().toString());
        // The description is the registered name ivan in capitals.
        assertEquals("IVAN", ((TextView) pay.findViewById(R.id.tv_pay_goodsDes)).getText().toString());
        Spinner payTypes = pay.findViewById(R.id.spinner_pay_payList);
        assertEquals(2, payTypes.getCount());
        payTypes.setSelection(1);
        click(pay, R.id.btn_pay_createOrder);
        await(() -> server.lastForm("trade/order/") != null);
        // Picking spinner index 1, which is Google Play, sends pay_type 1.
        assertEquals("1", server.lastForm("trade/order/").get("pay_type"));
        assertEquals("gem_60", server.lastForm("trade/order/").get("product_id"));

        // An unknown product id closes the screen with a toast carrying code 1008.
        final PayActivity unknown = open(PayActivity.class, new Intent(app, PayActivity.class).putExtra(PayActivity.PAYCONFIG, "nope"));
        await(() -> unknown.isFinishing());
        assertTrue(lastToast().contains("1008"));
    }
}
