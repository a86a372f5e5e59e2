/*
 * Wraps one shared OkHttpClient that sends JSON posts, form posts and GET requests asynchronously
 * and reports each outcome to a NetListener. postForm and getWithAuth need an access token on
 * GamerCenter.tokenModel and put it in the Authorization header; when it is missing they fail at
 * once through the listener. postJson sends without a token. All three build a Request and hand it
 * to execute, which enqueues it, so listener callbacks run on OkHttp's dispatcher threads rather
 * than on the caller's thread.
 */
package com.weltazo.tool;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.weltazo.inf.NetListener;
import com.weltazo.model.account.TokenModel;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络访问处理类
 */
public class HttpClient2 {
    private static HttpClient2 instance;
    /**
     * Built once in the private constructor and reused for every request, so its connection pool
     * and threads are shared.
     */
    private final OkHttpClient client;

    private HttpClient2() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS) //设置连接超时时间
                .writeTimeout(20, TimeUnit.SECONDS) //设置写的超时时间
                .readTimeout(20, TimeUnit.SECONDS) //设置读取超时时间
                .retryOnConnectionFailure(true) // 错误重连
                .build();
    }

    public static HttpClient2 getInstance() {
        // The lock is taken only while no instance exists, and the second check stops two threads
        // that both passed the first check from each creating a client.
        if (instance == null) {
            synchronized (HttpClient2.class) {
                if (instance == null) {
                    instance = new HttpClient2();
                }
            }
        }
        return instance;
    }

    public void postJson(String url, Map<String, Object> params, NetListener listener) {
        Logd.e("doPostJSON", "url: " + url + "params:" + params.toString());
        MediaType json = MediaType.parse("application/json; charset=utf-8");
        // Map values go into the fastjson object as they are and are serialised by it; e.g. a map
        // holding a=1 is sent as {"a":1}.
        String jsonStr = toJson(params);
        Request realRequest = new Request.Builder().url(url).post(RequestBody.create(json, jsonStr)).build();
        execute(realRequest, listener);
    }

    public void postForm(String url, Map<String, Object> params, NetListener listener) {
        Logd.e("doPostHeader", "url: " + url + "params:" + params.toString());
        TokenModel tokenModel = GamerCenter.tokenModel;
        // The token is checked before anything is built. Without it the listener gets onFailure
        // with an empty string as the call argument, and no request is made.
        if (tokenModel == null || TextUtils.isEmpty(tokenModel.getAccess_token())) {
            Logd.e("doPostHeader", "access_token为空，不能共发送数据，请检查初始化是否成功");
            listener.onFailure("", new Exception(new Throwable("身份认证未成功，不发送数据")));
            return;
        }
        MediaType json = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
        String formStr = toFormBody(params);
        Request request = new Request.Builder().addHeader("Authorization", GamerCenter.tokenModel.getAccess_token())
                .url(url)
                .post(RequestBody.create(json, formStr))
                .build();
        execute(request, listener);
    }

    public void getWithAuth(String url, NetListener listener) {
        Logd.e("doGetHeader", "url: " + url);
        TokenModel tokenModel = GamerCenter.tokenModel;
        if (tokenModel == null || TextUtils.isEmpty(tokenModel.getAccess_token())) {
            Logd.e("doGetHeader", "access_token为空，不能共发送数据，请检查初始化是否成功");
            listener.onFailure("", new Exception(new Throwable("身份认证未成功，不发送数据")));
            return;
        }
        Request request = new Request.Builder().addHeader("Authorization", GamerCenter.tokenModel.getAccess_token())
                .url(url)
                .get()
                .build();
        execute(request, listener);
    }

    private void execute(Request request, NetListener listener) {
        // enqueue returns at once; for each call, one of the two callbacks below runs later.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    // Exceptions thrown by the listener are caught and printed so they do not
                    // escape into the dispatcher thread.
                    listener.onFailure("", e);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // When the response has no body, neither listener method is called. Non-2xx
                    // responses still reach onSuccess, so the listener has to inspect the response
                    // itself.
                    if (response.body() != null) {
                        // string() reads the whole body and closes it, so the body can be read
                        // only this once.
                        listener.onSuccess(response, response.body().string());
                    }
                } catch (IOException e) {
                    // The body could not be read: the request failed.
                    onFailure(call, e);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    private String toJson(Map<String, Object> params) {
        JSONObject object = new JSONObject();
        try {
            Set<Map.Entry<String, Object>> sets = params.entrySet();
            for (Map.Entry<String, Object> entry : sets) {
                Object value = entry.getValue();
                object.put(entry.getKey(), value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private String toFormBody(Map<String, Object> params) {
        // pos counts the pairs already appended, so "&" goes only between pairs, and a skipped
        // File value does not advance it. Only values are URL-encoded; e.g. a=1 and b="x y" give
        // "a=1&b=x+y", in the map's iteration order.
        int pos = 0;
        StringBuilder result = new StringBuilder();
        Set<String> keySet = params.keySet();
        for (Object key : keySet) {
            // File values are left out of the form body.
            if (params.get(key) instanceof File) continue;

            // A single null value discards every pair built so far and makes the whole body an
            // empty string.
            if (params.get(key) == null) return "";
            if (pos > 0) result.append("&");
            try {
                String format = String.format("%s=%s", key, URLEncoder.encode(params.get(key).toString(), "utf-8"));
                result.append(format);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            pos++;
        }
        return result.toString();
    }
}
