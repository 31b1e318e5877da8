/*
 * HTTP layer over the OkHttp client held by OkGo: get and post build a request, send runs it
 * asynchronously, and deliver hands the outcome back on the main thread. The callback gets either
 * the body text or a failure, and nothing at all once the call was cancelled, for example by
 * OkGo.cancelAll. The yshz.server system property, read on every send, swaps the fixed host for
 * another base URL, which the tests use to reach a local server.
 */
package com.quaneza.yshz.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lzy.okgo.OkGo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MyHttpClient {

    public static void get(String url, Object tag, MyRequestCallBackNoCache callBack) {
        send(url, tag, null, callBack);
    }

    public static void post(String url, Object tag, String[] keys, String[] values, MyRequestCallBackNoCache callBack) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < keys.length; i++) {
            body.add(keys[i], values[i]);
        }
        send(url, tag, body.build(), callBack);
    }

    public static <T> T pulljsonData(String json, Class<T> clazz) {
        try {
            return new Gson().fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static void send(String url, Object tag, FormBody body, final MyRequestCallBackNoCache callBack) {
        String server = System.getProperty("yshz.server");
        if (server != null) {
            url = url.replace("http://tasks.example:8000", server);
        }
        // A null body means GET; OkHttp rejects a POST with no body, so post always passes a built
        // one, even when keys is empty.
        Request request = new Request.Builder().url(url).tag(tag).method(body == null ? "GET" : "POST", body).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, null, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody responseBody = response.body()) {
                    // Non-2xx statuses count as failures and their body is never read;
                    // try-with-resources closes the body in every case.
                    deliver(call, response.isSuccessful() ? responseBody.string() : null, callBack);
                } catch (IOException e) {
                    deliver(call, null, callBack);
                }
            }
        });
    }

    private static void deliver(final Call call, final String jsons, final MyRequestCallBackNoCache callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                if (jsons == null) {
                    callBack.onFailure();
                } else {
                    callBack.onSuccess(jsons);
                }
            }
        });
    }
}
