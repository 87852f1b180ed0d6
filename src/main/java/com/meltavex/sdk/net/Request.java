/*
 * A Volley request that sends a parameter map as a URL-encoded form body, or as a query string for
 * GET. It unwraps the backend's JSON envelope: status 0 passes "data" to onResult, and any other
 * status goes to onFail with that status and "message". Transport or HTTP errors call onFail with
 * -1 and show a toast, with the HTTP status code when there was a response and a general network
 * tip when there was none. A null listener just skips the callbacks.
 */
package com.meltavex.sdk.net;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.meltavex.sdk.R;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class Request extends JsonObjectRequest{
    private static final String TAG = "com_meltavex_sdk_request";
    private Map<String,String> params;
    public Request(final Context context, final int requestTag, int method, String url,
                   @Nullable final Map<String, String> params,
                   @Nullable final RequestListener listener) {
        // The JSON body given to super is never sent, because getBody is overridden below.
        super(method,url,new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A response with no "status" counts as -1 and so goes to onFail.
                        final int status = response.optInt("status",-1);

                        if (status == 0){
                            if (listener != null) {
                                JSONObject data = response.optJSONObject("data");
                                listener.onResult(requestTag, data);
                            }
                        }else {
                            if (listener != null) {
                                listener.onFail(requestTag, status, response.optString("message"));
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null){
                    // The message is the VolleyError's toString, not a server message.
                    listener.onFail(requestTag,-1,error.toString());
                }
                if (error.networkResponse != null){
                    // The server_error resource is formatted with the HTTP status code, for
                    // example 500.
                    Toast.makeText(context,String.format(Locale.CHINESE,context.getResources().getString(R.string.server_error),error.networkResponse.statusCode),
                            Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context,R.string.network_error_tips,Toast.LENGTH_SHORT).show();
                }
            }
        });
        // getBody reads this field.
        this.params = params;
    }

    @Override
    public String getUrl(){
        // GET sends no body, so its params go in the query string.
        return getMethod() == Method.GET ? super.getUrl() + "?" + new String(getBody()) : super.getUrl();
    }

    @Override
    public byte[] getBody(){
        // Appending to an empty Uri builds "?a=1&b=2" with each key and value percent-encoded, so
        // "?" inside a value becomes %3F. Stripping "?" then leaves "a=1&b=2". Pairs follow the
        // map's iteration order.
        Uri.Builder builder = Uri.EMPTY.buildUpon();
        for (String key : params.keySet()){
            builder.appendQueryParameter(key,params.get(key));
        }
        return builder.build().toString().replace("?", "").getBytes();
    }


    @Override
    public String getBodyContentType(){
        // Matches the form-encoded body; Volley's default params encoding is UTF-8.
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

}
