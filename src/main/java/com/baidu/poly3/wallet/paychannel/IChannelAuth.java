/*
 * Channel authorization entry point: takes the activity and a data string and answers through a
 * JSONObject Callback.
 */
package com.baidu.poly3.wallet.paychannel;

import android.app.Activity;

import com.baidu.poly3.http.Callback;

import org.json.JSONObject;

public interface IChannelAuth {
    void aLiAuth(Activity activity, String data, Callback<JSONObject> callback);
}
