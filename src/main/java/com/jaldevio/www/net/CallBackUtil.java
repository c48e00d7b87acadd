/*
 * Callback type for OkhttpUtil: failure gets the call and the exception, and success gets the body
 * string.
 */
package com.jaldevio.www.net;

import okhttp3.Call;

public class CallBackUtil {

    public static abstract class CallBackString {
        public abstract void onFailure(Call call, Exception e);

        public abstract void onResponse(String response);
    }
}
