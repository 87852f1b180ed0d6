package com.meltavex.sdk;

import android.app.Activity;
import android.content.Intent;

import com.rensarel.rrsdk.RRSdkTool;

/** Plays a Unity game's activity: it forwards its activity results to RRSdkTool. */
public class GameActivity extends Activity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RRSdkTool.onActivityResult(this, requestCode, resultCode, data);
    }
}
