/*
 * A fluent builder for backend calls: chain method, urlKey, tag and add, then call go once. go
 * merges shared fields (app ID, os, device IDs and the current user's token) into the parameters,
 * overwriting caller values with the same key. It then joins the RSDK base URL with the endpoint
 * path and enqueues a Request with a 30-second timeout on one static Volley queue shared by every
 * instance. The defaults are GET and tag -1. Without urlKey the URL ends in "null".
 */
package com.meltavex.sdk.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.meltavex.sdk.RSDK;
import com.meltavex.sdk.UserManager;
import com.meltavex.sdk.base.ClientAPP;
import com.meltavex.sdk.model.AppInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RequestUtil {


    private static final String TAG = "RSDKRequest";
    /**
     * Created once from the application context and shared by all instances.
     */
    private static RequestQueue mRequestQueue;
    private Context mCtx;
    private Map<String,String> params;
    private int method;
    private String urlKey;
    private int requestTag;
    public RequestUtil(Context context){
        this.mCtx = context;
        // Only the first instance creates the queue; later ones reuse it.
        mRequestQueue = getRequestQueue();
        params = new HashMap<>();
        method = Request.Method.GET;
        requestTag = -1;
    }

    public RequestUtil method(int method) {
        this.method = method;
        return this;
    }

    public RequestUtil urlKey(UrlKeys urlKey) {
        this.urlKey = urlKey.toString();
        return this;
    }

    public RequestUtil tag(int tag){
        requestTag = tag;
        return this;
    }

    public RequestUtil add(String key,String value){
        params.put(key,value);
        return this;
    }

    private JSONObject buildCommonInfo(){
        JSONObject commonInfo = new JSONObject();
        try {
            // In go these keys overwrite caller parameters of the same name. User's own
            // "device_id", for example, is replaced by ClientAPP's ID.
            commonInfo.put("app_id", AppInfo.getInstance().getAppID());
            commonInfo.put("os", 2);
            commonInfo.put("device_id", ((ClientAPP)mCtx.getApplicationContext()).getDeviceID());
            commonInfo.put("device_id1", ((ClientAPP)mCtx.getApplicationContext()).getAdvertisingID());
            // Only with a current user is "token" overwritten; otherwise any token the caller
            // added is kept.
            if (UserManager.getInstance(mCtx).getCurUser() != null)
                commonInfo.put("token", UserManager.getInstance(mCtx).getCurUser().getToken());
        }catch (Exception e){
            e.printStackTrace();
        }
        return commonInfo;
    }


    public void go(RequestListener listener){
        JSONObject commonInfo = buildCommonInfo();
        Iterator<String> it = commonInfo.keys();
        while (it.hasNext()){
            String key = it.next();
            // optString turns os 2 into "2". org.json's put drops null values, so a null device ID
            // leaves the caller's entry in place.
            params.put(key,commonInfo.optString(key));
        }
        // Paths have no leading slash, so the base URL must end with "/" to give, for example,
        // base + "user/login/".
        String url = RSDK.getInstance().getBaseUrl() + urlKey;
        Request request = new Request(mCtx,requestTag,method,url,params,listener);
        // 30000 ms initial timeout, one retry, and Volley's default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // getApplicationContext() is key, it keeps you from leaking the
            // Activity or BroadcastReceiver if someone passes one in.
            mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext());
        }
        return mRequestQueue;
    }
}
