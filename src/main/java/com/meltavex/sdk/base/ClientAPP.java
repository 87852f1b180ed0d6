/*
 * Application subclass that prepares shared state at process start: onCreate opens the greenDAO
 * database and session, starts a background lookup of the advertising ID, then starts AppsFlyer
 * tracking and logs Facebook app activation only if that SDK is already initialized. Fragments
 * reach the DAO session, device ID, advertising ID and login callback through
 * BaseFragment.getApp().
 */
package com.meltavex.sdk.base;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.meltavex.sdk.callback.RSDKLoginCallback;
import com.meltavex.sdk.model.DaoMaster;
import com.meltavex.sdk.model.DaoSession;

import org.greenrobot.greendao.database.Database;

import tw.com.mycard.sdk.libs.PSDKApplication;

public class ClientAPP extends PSDKApplication {

    private DaoSession daoSession;
    private String advertisingID = null;
    private RSDKLoginCallback loginCallback;
    private String afDevKey = "YOUR_APPSFLYER_DEV_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        this.initGreenDao();
        this.initAdvertisingID();
        this.startAfTracking();
    }

    private void initGreenDao() {
        // DevOpenHelper is greenDAO's development helper, which drops and recreates all tables
        // when the schema version changes.
        Database db = new DaoMaster.DevOpenHelper(this, "RSDK-DB").getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    private void startAfTracking() {
        AppsFlyerLib.getInstance().init(afDevKey, null, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);
        if (FacebookSdk.isInitialized()) {
            AppEventsLogger.activateApp(this);
        }
    }

    public void initAdvertisingID() {

        // The Play services lookup blocks, so it runs off the main thread; any exception leaves
        // the ID null.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String adID = null;
                try {
                    adID = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext()).getId();
                } catch (Exception e) {
                }
                return adID;
            }

            @Override
            protected void onPostExecute(String adID) {
                // onPostExecute runs on the main thread, so advertisingID stays null until the
                // lookup completes.
                advertisingID = adID;
            }
        }.execute();
    }

    /**
     * 获取设备唯一ID
     */
    @SuppressLint("HardwareIds")
    public String getDeviceID() {
        // ANDROID_ID is the per-device secure setting; LoginFragment and QuickLoginFragment send
        // it with each login.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * 获取广告ID
     */
    public String getAdvertisingID() {
        // Callers get an empty string, never null, while the lookup is pending or after it failed.
        return advertisingID != null ? advertisingID : "";
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public RSDKLoginCallback getLoginCallback() {
        return loginCallback;
    }

    /**
     * Holds one callback, and a later call replaces the earlier one; QuickLoginFragment calls it
     * directly after a Facebook login, so it must be set before then.
     */
    public void setLoginCallback(RSDKLoginCallback callback) {
        this.loginCallback = callback;
    }

}
