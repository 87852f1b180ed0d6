// Stand-in for MyCard's pay screen (billing, not rebuilt here): it takes no payment and always
// answers unpaid: RESULT_OK with a PaySDK_Result whose payResult is not 3.
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.com.mycard.paymentsdk.baseLib.Config;

/**
 * Sets its fixed result in onCreate before building the screen, so closing it with the button or
 * with Back gives the caller that same result.
 */
public class PayStandInActivity extends Activity {
    static final String AUTH_CODE = "auth_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = "{\"returnCode\":\"1\",\"payResult\":\"0\",\"returnMsg\":\"MyCard stand-in: not paid\"}";
        setResult(RESULT_OK, new Intent().putExtra(Config.PaySDK_Result, result));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText("MyCard stand-in: no payment can be made here (order " + getIntent().getStringExtra(AUTH_CODE) + ")");
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(text);
        layout.addView(close);
        setContentView(layout);
    }
}
