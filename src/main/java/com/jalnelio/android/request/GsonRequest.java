/*
 * Sends a POST with a JSON string body and turns the JSON reply into an instance of the given
 * class. It keeps the session cookie and reply charset in the shared static HttpConstant fields.
 * parseNetworkResponse runs on Volley's worker thread: it stores any Set-Cookie value, decodes the
 * bytes and builds the object through JSONUtil. deliverResponse then hands that object to the
 * listener. getHeaders sends the stored cookie on every later request built here, so the last
 * reply that set a cookie shapes all the requests that follow.
 */
package com.jalnelio.android.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.jalnelio.android.constant.HttpConstant;
import com.jalnelio.android.util.JSONUtil;
import com.jalnelio.android.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends JsonRequest<T> {
    /**
     * Timeout in seconds; setRetryPolicy multiplies it by 1000 for Volley's millisecond timeout.
     */
    private static final int TIME_OUT = 15;
    private static final int RETRIES_NUM = 2;
    private Response.Listener<T> mListener;
    private Class<T> mClass;

    public GsonRequest(String url, String params, Response.Listener<T> listener, Response.ErrorListener errorListener, Class<T> clz) {
        super(Method.POST, url, params, listener, errorListener);

        LogUtil.d("请求json", params);

        mListener = listener;
        mClass = clz;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response result;

        try {
            //保存 Set-Cookie
            if (response.headers.get("Set-Cookie") != null) {
                // Overwrites the shared cookie with the newest Set-Cookie value, replacing the one
                // before it.
                HttpConstant.cookie = response.headers.get("Set-Cookie");
                LogUtil.i("Set-Cookie", "received");
            }

            //编码
            HttpConstant.charset = HttpHeaderParser.parseCharset(response.headers);
            // parseCharset falls back to ISO-8859-1 when Content-Type names no charset, and the
            // chosen value is left in HttpConstant.charset.
            String json = new String(response.data, HttpConstant.charset);
            LogUtil.d("服务端返回json", json);
            result = Response.success(JSONUtil.getInstance().fromJson(json, mClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure, such as an unknown charset or JSON that does not fit mClass, reaches
            // the error listener as a ParseError.
            result = Response.error(new ParseError(e));
        }

        return result;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        // With no cookie stored yet, the literal "[]" is sent as the Cookie value.
        headers.put("Cookie", HttpConstant.cookie == null ? "[]" : HttpConstant.cookie);
        headers.put("Accept", "application/json");
        // PROTOCOL_CHARSET is the charset JsonRequest uses to encode the params string into the
        // body, so the header matches the bytes sent.
        headers.put("Content-Type", "application/json; charset=" + PROTOCOL_CHARSET);
        return headers;
    }

    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // Whatever policy is passed in is replaced by a fixed one: 15 × 1000 = 15000 ms timeout, 2
        // retries, and backoff multiplier 1.0, so each retry also waits 15000 ms.
        return super.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT*1000,RETRIES_NUM,1.0f));
    }
}
