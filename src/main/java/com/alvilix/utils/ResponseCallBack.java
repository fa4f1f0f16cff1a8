/*
 * Callback contract with success taking a String response and failed taking a VolleyError.
 */
package com.alvilix.utils;

import com.android.volley.VolleyError;

public interface ResponseCallBack
{

    public void success(String response);

    public void failed(VolleyError error);

}
