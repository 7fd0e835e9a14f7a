/*
 * Calls a remote API named by the page. The params JSON must carry a "methodName" string and a
 * "params" object, whose entries are copied into a string map. TopHelper.callTopSync then runs on
 * a new thread, and its result is posted as a message to a Handler created on the calling thread,
 * which answers the page. Parse failures answer with "UNKNOWN_ERROR" at once and return false;
 * otherwise invoke returns true before the remote call ends.
 */
package com.alibaba.security.rp.jsbridge;

import android.os.Handler;
import android.os.Message;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.security.rp.utils.TopHelper;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class TopApiPlugin extends JsApiPlugin{
    public static final String API_NAME = "CallTopApi";
    public static final String LOG_TAG = "a";
    /**
     * Message code that marks the remote result in the handler; messages with other codes are
     * ignored.
     */
    public static final int MSG_TOP_RESULT = 10;

    public static final String ERROR_UNKNOWN = "UNKNOWN_ERROR";

    @Override
    public boolean invoke(String params) {

        String methodName;
        HashMap<String,String> arrParams = new HashMap<>();
        JSONObject object;
        try {
            object = new JSONObject(params);
        } catch (JSONException e) {
            WVResult result = new WVResult();
            result.addData("errorMsg", ERROR_UNKNOWN);
            Log.i(LOG_TAG, "call top api: parse params json error;apiName:" + API_NAME);
            callback.error(result);
            return false;
        }
        try {
            methodName = object.getString("methodName");
            Log.i("callTop","method:"+methodName);
            JSONObject paramsJson =  object.getJSONObject("params");
            Log.i("callTop","arrParams:"+paramsJson);

            Iterator<String> nameItr = paramsJson.keys();
            while(nameItr.hasNext()) {
                //把json字符串转换成集合
                Log.i("callTop","nameItr:"+nameItr.hasNext());
                String keyName=nameItr.next();
                // Each value is read as a string under its own key; a value getString cannot
                // return jumps to the catch below and fails the whole call.
                Log.i("callTop","nameItr:"+keyName+"{"+paramsJson.getString(keyName)+"}");
                arrParams.put(keyName,paramsJson.getString(keyName));
            }

        } catch (JSONException e) {
            WVResult result = new WVResult();
            result.addData("errorMsg", ERROR_UNKNOWN);
            Log.i(LOG_TAG, "call top api: parse json error;apiName:" + API_NAME);
            callback.error(result);
            return false;
        }


        // new Handler() binds to the calling thread's Looper, so handleMessage and the page
        // callback run on that thread, which must have a Looper.
        Handler resultHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                WVResult result = new WVResult();
                if (msg.what == MSG_TOP_RESULT) {
                    String topResult = (String) msg.obj;
                    // A null or empty result becomes an error; otherwise the raw result string is
                    // what the page receives.
                    if (TextUtils.isEmpty(topResult)) {
                        result.addData("errorMsg", ERROR_UNKNOWN);
                        Log.i(getLogTag(), "call top api: result is null;apiName:" + API_NAME);
                        callback.error(result);
                    } else {
                        result.setSuccess();
                        result.addData("response",topResult);
                        callback.success(topResult);
                    }
                }
            }
        };
        // The worker thread gets its own copy of the map.
        final HashMap<String,String> finalArrParams = (HashMap<String, String>) arrParams.clone();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String res = TopHelper.callTopSync(methodName,finalArrParams);
                Log.i("callTop","method:"+methodName+" result:"+res);
                Message msg = Message.obtain();
                msg.what = MSG_TOP_RESULT;
                msg.obj = res;
                resultHandler.sendMessage(msg);
            }
        }).start();

        return true;
    }

    public static String getLogTag(){
        return  LOG_TAG;
    }
}
