// Stand-in for MyCard's PSDKApplication (billing SDK, not rebuilt here): a plain Application.
package tw.com.mycard.sdk.libs;

import android.app.Application;

public class PSDKApplication extends Application {
}
