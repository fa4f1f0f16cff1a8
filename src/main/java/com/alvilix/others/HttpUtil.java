package com.alvilix.others;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求工具类
 */
public class HttpUtil {

    private static final int TIME_OUT = 10000;

    /**
     * 在子线程中以表单方式 POST 请求，服务器返回的内容放在 Message 的 Bundle 里（key 为 "data"），
     * 发给 handler 处理。请求失败时不发送消息。
     */
    public static void doPost(final String url, final Map<String, String> params, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String result = post(url, params);
                    Message msg = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("data", result);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    LogUtil.d("HttpUtil", "请求失败: " + url + " " + e);
                }
            }
        }.start();
    }

    private static String post(String url, Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append("&");
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                body.append("=");
                String value = entry.getValue() == null ? "" : entry.getValue();
                body.append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        byte[] data = body.toString().getBytes("UTF-8");

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            OutputStream os = conn.getOutputStream();
            os.write(data);
            os.flush();
            os.close();

            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("response code " + code);
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            is.close();
            return new String(bos.toByteArray(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
