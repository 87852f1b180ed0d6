package com.meltavex.sdk.net;

import org.json.JSONObject;

/**
 * Result of a RequestUtil request: the response's data on status 0, else the status (or -1 for a
 * network error) and its message. The tag is the one given to RequestUtil.tag.
 */
public interface RequestListener {
    void onResult(int tag, JSONObject data);

    void onFail(int tag, int errorCode, String message);
}
