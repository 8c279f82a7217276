package com.xy.sdk.http.api.client;

import com.xy.sdk.http.api.ResponseData;

/**
 * The answer to one request: the server's reply, or a failure to reach it.
 */
public interface OpenCallBack {
    void onSuccess(ResponseData data);

    /**
     * From XYHttpClient, code is the HTTP status, -1 when unreachable, or -2 for an unreadable
     * reply.
     */
    void onFail(int code, String msg);
}
