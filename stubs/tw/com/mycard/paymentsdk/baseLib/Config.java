// Stand-in for MyCard's Config (billing SDK, not rebuilt here): the result extra's name.
package tw.com.mycard.paymentsdk.baseLib;

public class Config {
    public static final String PaySDK_Result = "PaySDK_Result";
}
