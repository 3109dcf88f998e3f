/*
 * Sends a POST whose body Volley builds from the params map as form-encoded text, and parses the
 * JSON reply into the given class through JSONUtil. Unlike GsonRequest, it neither reads nor sends
 * cookies. It still overwrites the shared HttpConstant.charset with the reply's charset. Decoding
 * or conversion failures reach the error listener as a ParseError.
 */
package com.jalnelio.android.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalnelio.android.constant.HttpConstant;
import com.jalnelio.android.util.JSONUtil;

import java.util.Map;

public class PostRequest<T> extends Request<T> {

    private Response.Listener<T> mListener;
    private Map<String, String> mParams;
    private Class<T> mClz;

    public PostRequest(String urls, Response.ErrorListener errorListener, Response.Listener<T> listener, Map<String, String> params, Class<T> clz) {
        super(Method.POST, urls, errorListener);
        this.mClz = clz;
        this.mParams = params;
        this.mListener = listener;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response result;

        try {
            //编码
            HttpConstant.charset = HttpHeaderParser.parseCharset(response.headers);
            String json = new String(response.data, HttpConstant.charset);
            Log.d("服务端返回json", json);
            result = Response.success(JSONUtil.getInstance().fromJson(json, mClz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {

        return mParams;
    }
}
