/*
 * Fetches a token for the page and ignores the params. TopHelper.getWuaTokenSync runs on a new
 * thread, and its result goes by message to a Handler on the calling thread, which answers the
 * page. A non-empty result is sent as a success under "wuaToken", while a null or empty one gives
 * an error with "UNKNOWN_ERROR".
 */
package com.alibaba.security.rp.jsbridge;

import android.os.Handler;
import android.os.Message;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.security.rp.utils.TopHelper;

public class WuaTokenPlugin extends JsApiPlugin {
    public static final String API_NAME = "GetWuaTokenApi";
    public static final String LOG_TAG = "f";
    public static final int MSG_WUA_TOKEN = 11;
    public static final String ERROR_UNKNOWN = "UNKNOWN_ERROR";
    @Override
    public boolean invoke(String params) {
        // The Handler is created on the calling thread, so that thread needs a Looper and is where
        // the callback runs; invoke returns true before the token arrives.
        Handler resultHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Log.i("getWuaToken handler:", "getWuaToken-handleMsg:"+msg.what);
                super.handleMessage(msg);
                WVResult result = new WVResult();
                if(msg.what == MSG_WUA_TOKEN){
                    String resultJsonStr = (String) msg.obj;
                    if(!TextUtils.isEmpty(resultJsonStr)){
                        result.addData("wuaToken",resultJsonStr);
                        result.setSuccess();
                        Log.i("getWuaToken", "wuaToken received");
                        callback.success(result);
                    }else{
                        result.addData("errorMsg", ERROR_UNKNOWN);
                        Log.i(getLogTag(), "get WuaToken:result is null;apiName:" + API_NAME);
                        callback.error(result);
                    }
                }
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                String topResult = TopHelper.getWuaTokenSync();
                // Only whether a token came back is logged, never its value.
                Log.i("GetWuaToken","result--:"+(TextUtils.isEmpty(topResult) ? "empty" : "received"));
                Message msg = Message.obtain();
                msg.what = MSG_WUA_TOKEN;
                msg.obj = topResult;
                resultHandler.sendMessage(msg);
            }
        }).start();

        return true;
    }
    public static String getLogTag(){
        return  LOG_TAG;
    }

}
