/*
 * Gathers device details from ClientInfoProvider plus a token fetched synchronously from TopHelper
 * into one JSON object, then hands the result to a DeviceInfoCallback on the caller's thread
 * before returning. requestDeviceInfo delegates to collectDeviceInfo, and the static
 * deviceInfoRequested flag records that a collection was made.
 */
package com.alibaba.security.rp.component.scanface.service;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.security.rp.component.DeviceInfoCallback;
import com.alibaba.security.rp.utils.ClientInfoProvider;
import com.alibaba.security.rp.utils.TopHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoService {

    public static final String NO_INFO_TEXT = "NO_INFO";

    /**
     * 客户端稳定性信息采集记录
     */
    public static boolean deviceInfoRequested;
    /**
     * 客户端稳定性信息采集是否开启
     */
    public static boolean enabled = true;

    /**
     * 采集客户端稳定性所需信息
     *
     * @param requestType 采集的类型
     * @param callback 回调
     * @return 始终为 true
     */
    public static boolean requestDeviceInfo(String requestType,
                                            DeviceInfoCallback callback) {
        // Collection and the callback both finish before this line returns, so true comes back
        // whether the callback got onSuccess or onFailure.
        collectDeviceInfo(requestType, callback);
        return true;
    }

    /**
     * 同步方式采集客户端稳定性信息: wua
     *
     * @param callback 回调
     */
    public static void collectDeviceInfo(String requestType,
                                         DeviceInfoCallback callback) {

        // Set before any collecting starts, so it stays true even if a later step throws.
        deviceInfoRequested = true;

        JSONObject ret = new JSONObject();
        JSONObject clientInfoData = new JSONObject();

        Map<String, String> deviceInfo = ClientInfoProvider.getInstance()
                .getDeviceInfo();
        // 同步获取wua
        String wuaToken = TopHelper.getWuaTokenSync();
        // Any wuaToken entry already in the map is replaced by the freshly fetched token.
        deviceInfo.put("wuaToken", wuaToken);

        Set<Entry<String, String>> mapSet = deviceInfo.entrySet();
        Iterator it = mapSet.iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) it
                    .next();
            String key = entry.getKey();
            String value = entry.getValue();

            try {
                // A failing put is logged and skipped, so the remaining entries are still copied.
                clientInfoData.put(key, value);
            } catch (JSONException e) {
                Log.e("RPSDKLOG", e.getLocalizedMessage());
            }

        }

        // Picks the callback: failure sends {"errorMsg":"NO_INFO"}, success nests the copied
        // entries under client_info, e.g. {"client_info":{"wuaToken":"..."}}.
        if (TextUtils.isEmpty(clientInfoData.toString())) {
            try {
                ret.put("errorMsg", NO_INFO_TEXT);
            } catch (JSONException e) {
                Log.e("RPSDKLOG", e.getLocalizedMessage());
            }
            callback.onFailure(ret);
        } else {
            try {
                ret.put("client_info", clientInfoData);
            } catch (JSONException e) {
                Log.e("RPSDKLOG", e.getLocalizedMessage());
            }
            callback.onSuccess(ret);
        }
    }

    public static final String TAG = "GetDeviceInfoService";

}
