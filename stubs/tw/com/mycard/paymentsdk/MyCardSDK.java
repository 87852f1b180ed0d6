// Stand-in for MyCard's payment SDK (billing, not rebuilt here): it starts the stand-in pay
// screen, which never takes a payment, for request code 9999.
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;

public class MyCardSDK {
    public static final int REQUEST_CODE = 9999;
    private final Activity activity;

    public MyCardSDK(Activity activity) {
        this.activity = activity;
    }

    public void StartPayActivityForResult(boolean isTest, String authCode) {
        activity.startActivityForResult(new Intent(activity, PayStandInActivity.class)
                .putExtra(PayStandInActivity.AUTH_CODE, authCode), REQUEST_CODE);
    }
}
