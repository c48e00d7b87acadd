/*
 * Runs asynchronous GET requests on one shared OkHttpClient and hands each result to a
 * CallBackString on the Android main thread.
 */
package com.jaldevio.www.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkhttpUtil {

    private static final OkHttpClient client = new OkHttpClient();

    public static void okHttpGet(String url, CallBackUtil.CallBackString callBack) {
        // Posting through a main-looper Handler moves both callbacks off OkHttp's worker thread.
        Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> callBack.onFailure(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any HTTP status reaches onResponse; only network errors or a failed body
                    // read go to onFailure.
                    String body = response.body().string();
                    handler.post(() -> callBack.onResponse(body));
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
