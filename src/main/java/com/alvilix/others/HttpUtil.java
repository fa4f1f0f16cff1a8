/*
 * Sends form-encoded POST requests through one shared OkHttpClient and delivers the response text
 * to a caller's Handler. The request runs asynchronously, and the body is read on OkHttp's
 * callback thread. Only then is the text posted through the Handler, so the caller's handleMessage
 * runs on that Handler's thread.
 */
package com.alvilix.others;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求工具类
 */
public class HttpUtil {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * 以表单方式 POST 请求，服务器返回的内容放在 Message 的 Bundle 里（key 为 "data"），
     * 发给 handler 处理。请求失败时不发送消息。
     */
    public static void doPost(final String url, Map<String, String> params, final Handler handler) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are sent as empty fields rather than skipped.
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        CLIENT.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("HttpUtil", "请求失败: " + url + " " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only 2xx responses reach the handler, while other statuses and network failures
                // are only logged.
                if (!response.isSuccessful()) {
                    LogUtil.d("HttpUtil", "请求失败: " + url + " " + response.code());
                    return;
                }
                Message msg = handler.obtainMessage();
                Bundle bundle = new Bundle();
                // The body is read once here, and reading it also closes it.
                bundle.putString("data", response.body().string());
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }
}
