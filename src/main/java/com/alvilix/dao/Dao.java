/*
 * Builds one form POST per server action and sends it through Volley. Every public method fills a
 * fresh map through put, adds the token for account actions and calls post. post logs the request,
 * wraps the map in a StringRequest, decodes the body by the reply's charset, turns caching off and
 * queues the request. Nothing is returned: network, timeout and HTTP status failures all go to
 * callBack.failed, and the caller parses the success text itself.
 */
package com.alvilix.dao;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.alvilix.utils.ResponseCallBack;
import com.alvilix.utils.constent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley form POSTs to the server. Each method takes the caller's queue and the full url, sends
 * its values as form fields and hands the raw response text (or Volley's error) to the callback
 * on the main thread.
 */
public class Dao {

    /**
     * Tag for the request line that post writes to the debug log.
     */
    private static final String TAG = "Dao";

    /**
     * 获取信息(钱包,个人中心,附加服务,实名认证结果,服务信息),参数为当前用户的id
     */
    public void PostRequestForGetServiceInfo(RequestQueue queue, String url, String id, ResponseCallBack callBack) {
        // A new map for each call, because the queued request keeps a reference to it until Volley
        // reads the params at send time.
        Map<String, String> params = new HashMap<>();
        put(params, "id", id);
        put(params, "token", constent.getToken());
        post(queue, url, params, callBack);
    }

    /**
     * 获取下级地区(城市),参数为上级地区的id
     */
    public void PostRequestForChildRegion(RequestQueue queue, String url, int id, ResponseCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        // The int id is sent as text, e.g. 12 becomes "12". Region lookups add no token.
        put(params, "id", String.valueOf(id));
        post(queue, url, params, callBack);
    }

    /**
     * 获取省份列表 / 服务类型列表,没有参数
     */
    public void PostRequestForProvince(RequestQueue queue, String url, ResponseCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        // With an empty map Volley sends this POST with no form body.
        post(queue, url, params, callBack);
    }

    /**
     * 注册
     */
    public void PostRequestForRegister(RequestQueue queue, String url, String workerName, String phoneNum, String psd,
                                       String region, String categoryId, String serviceTypeId, String countyIds,
                                       String code, ResponseCallBack callBack) {
        // categoryIds, serviceTypeIds and countyIds are single strings, so several ids must
        // already be joined before this call.
        Map<String, String> params = new HashMap<>();
        put(params, "workerName", workerName);
        put(params, "workerPhone", phoneNum);
        put(params, "workerPwd", psd);
        put(params, "region", region);
        put(params, "categoryIds", categoryId);
        put(params, "serviceTypeIds", serviceTypeId);
        put(params, "countyIds", countyIds);
        // This call adds no token; the SMS validation code goes in its place.
        put(params, "validateCode", code);
        post(queue, url, params, callBack);
    }

    /**
     * 保存银行卡信息
     */
    public void PostRequestForPostBankInfo(RequestQueue queue, String url, String id, String bankName, String cardId,
                                           String provinceId, String cityId, ResponseCallBack callBack) {
        // provinceId and cityId travel as strings even though ServiceInfoBean holds them as ints,
        // e.g. String.valueOf(12).
        Map<String, String> params = new HashMap<>();
        put(params, "id", id);
        put(params, "bankName", bankName);
        put(params, "bankCard", cardId);
        put(params, "provinceId", provinceId);
        put(params, "cityId", cityId);
        put(params, "token", constent.getToken());
        post(queue, url, params, callBack);
    }

    /**
     * 设置(重置)钱包密码
     */
    public void PostRequestForResetWalletPsd(RequestQueue queue, String url, String id, String walletPassword,
                                             ResponseCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        put(params, "id", id);
        // The key keeps this exact casing, walletPassWord; form keys are case-sensitive, so it
        // must not be normalised.
        put(params, "walletPassWord", walletPassword);
        put(params, "token", constent.getToken());
        post(queue, url, params, callBack);
    }

    /**
     * 获取短信验证码
     */
    public void PostRequestForResultFromResetWalletPsd(RequestQueue queue, String url, String phone, String typeDesc,
                                                       String validateType, ResponseCallBack callBack) {
        // Asks for an SMS code without adding a token. typeDesc and validateType are forwarded
        // exactly as the caller passes them.
        Map<String, String> params = new HashMap<>();
        put(params, "workerPhone", phone);
        put(params, "typeDesc", typeDesc);
        put(params, "validateType", validateType);
        post(queue, url, params, callBack);
    }

    /**
     * 校验短信验证码
     */
    public void PostRequestForCode(RequestQueue queue, String url, String phone, String code, ResponseCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        put(params, "workerPhone", phone);
        put(params, "validateCode", code);
        // Unlike the request for the code, this check also sends the token.
        put(params, "token", constent.getToken());
        post(queue, url, params, callBack);
    }

    /**
     * 设置紧急联系人电话
     */
    public void PostRequestForSetUrgentPhone(RequestQueue queue, String url, String workerId, String urgentPhone,
                                             ResponseCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        put(params, "id", workerId);
        put(params, "urgentPhone", urgentPhone);
        put(params, "token", constent.getToken());
        post(queue, url, params, callBack);
    }

    /**
     * 修改登录密码(新密码在前,原密码在后)
     */
    public void PostRequestForResetLoginPsd(RequestQueue queue, String url, String id, String newPsd, String oldPsd,
                                            ResponseCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        put(params, "id", id);
        // The parameters are ordered new first, then old, which is the reverse of the field order.
        // Swapping the arguments at a call site would send each password under the other key with
        // no error.
        put(params, "newPwd", newPsd);
        put(params, "oldPwd", oldPsd);
        put(params, "token", constent.getToken());
        post(queue, url, params, callBack);
    }

    /**
     * 修改性别,1为男,0为女
     */
    public void PostRequestForResetSex(RequestQueue queue, String url, String id, String sexCode, ResponseCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        put(params, "id", id);
        // sexCode is already text, "1" or "0"; it is not converted here.
        put(params, "workerSex", sexCode);
        put(params, "token", constent.getToken());
        post(queue, url, params, callBack);
    }

    /**
     * A value that is not there (e.g. no token before login) is left out of the form.
     */
    private void put(Map<String, String> params, String key, String value) {
        // Skipping null keeps null values out of the map that Volley form-encodes.
        if (value != null) {
            params.put(key, value);
        }
    }

    private void post(RequestQueue queue, final String url, final Map<String, String> params, final ResponseCallBack callBack) {
        // Written before the request is queued, so every call shows up in the debug log even if it
        // later fails.
        Log.d(TAG, url + " " + params);
        // Volley calls exactly one of these two listeners for each request, unless the request is
        // cancelled first.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // callBack is dereferenced only when the reply arrives, so a null callback fails
                // then and not at the call site.
                callBack.success(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.failed(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as application/x-www-form-urlencoded in UTF-8 when
                // it builds the body.
                return params;
            }

            /**
             * The server answers JSON; without a charset in its Content-Type the body is read as
             * UTF-8 so Chinese messages come through.
             */
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    // parseCharset uses UTF-8 only when the header names no charset; a charset the
                    // header does name, e.g. ISO-8859-1, is honoured.
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // Reached only when the header names a charset Java does not support; the
                    // bytes are then decoded with the platform default.
                    parsed = new String(response.data);
                }
                // parseCacheHeaders still builds a cache entry from the headers, but with caching
                // switched off it is never stored.
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // Every answer depends on the user and the moment, so none is served from the cache.
        request.setShouldCache(false);
        // Queuing starts the request. The method returns at once and the result arrives later
        // through the listeners.
        queue.add(request);
    }
}
