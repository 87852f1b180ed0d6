// Stand-in for the Facebook sign-in screen (not rebuilt here): it asks for the Facebook account id
// and returns it; leaving it without an id cancels the sign-in.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SignInStandInActivity extends Activity {
    public static final String USER_ID = "facebook_user_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText userId = new EditText(this);
        userId.setHint("Facebook id");
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra(USER_ID, userId.getText().toString().trim()));
                finish();
            }
        });
        layout.addView(userId);
        layout.addView(signIn);
        setContentView(layout);
    }
}
