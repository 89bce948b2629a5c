/*
 * Mutable holder passed to a channel's pay call: channel name, logic type and JSON pay data.
 */
package com.baidu.poly3.wallet.paychannel;

import org.json.JSONObject;

public class ChannelPayInfo {
    public String channel;
    public String logicType;
    public JSONObject payInfo;
}
