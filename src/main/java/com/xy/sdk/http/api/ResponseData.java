/*
 * Turns a reply body into code, msg and data; getters only return the fields set by the
 * constructor.
 */
package com.xy.sdk.http.api;

import org.json.JSONObject;

/**
 * The server's reply envelope {code, msg, data}; data is kept as JSON text.
 */
public class ResponseData {
    public int code;
    public String msg;
    public String data;

    public ResponseData(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    /**
     * Throws JSONException when the body is not a JSON object. A missing code gives 0 and a
     * missing msg gives "". data is null when absent or JSON null, otherwise its JSON text:
     * {"code":200,"data":{"uid":5}} yields 200, "" and {"uid":5}.
     */
    public static ResponseData parse(String body) throws org.json.JSONException {
        JSONObject json = new JSONObject(body);
        return new ResponseData(json.optInt("code"), json.optString("msg"), json.isNull("data") ? null : json.get("data").toString());
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
