/*
 * Stand-in for WeBank's wehttp2 request (not served): a POST through OkHttp whose {status, message, data} answer
 * from the API server stand-in becomes the SDK's response object {code, msg, result}; callbacks run on the main
 * thread.
 */
package com.webank.mbank.wehttp2;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WeReq {

    public enum ErrType {
        NETWORK, SERVER, LOCAL
    }

    public interface Callback<T> {
        void onStart(WeReq weReq);

        void onSuccess(WeReq weReq, T t);

        void onFailed(WeReq weReq, ErrType errType, int code, String msg, IOException e);

        void onFinish();
    }

    /** Posts [fields] (and [file] as the part "file" when given) to [path] under the client's base URL. */
    public static <T> void post(WeOkHttp http, String path, Map<String, String> fields, File file, final Class<T> type,
                                final Callback<T> callback) {
        final WeReq req = new WeReq();
        final Handler main = new Handler(Looper.getMainLooper());
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (e.getValue() != null) body.addFormDataPart(e.getKey(), e.getValue());
        }
        if (file != null) body.addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.get("image/jpeg")));
        else body.addFormDataPart("_", "");
        callback.onStart(req);
        Request request = new Request.Builder().url(http.config().url(path)).post(body.build()).build();
        http.client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(() -> {
                    callback.onFailed(req, ErrType.NETWORK, -1, e.getMessage(), e);
                    callback.onFinish();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int status = response.code();
                final String text = response.body() == null ? "" : response.body().string();
                main.post(() -> {
                    if (status != 200) {
                        callback.onFailed(req, ErrType.SERVER, status, text, null);
                    } else {
                        JSONObject envelope = JSON.parseObject(text);
                        Object data = envelope.get("data");
                        JSONObject answer = data instanceof JSONObject ? new JSONObject((JSONObject) data) : new JSONObject();
                        answer.put("code", envelope.getIntValue("status") == 0 ? "0" : envelope.getString("status"));
                        answer.put("msg", envelope.getString("message"));
                        answer.put("result", data);
                        callback.onSuccess(req, answer.toJavaObject(type));
                    }
                    callback.onFinish();
                });
            }
        });
    }
}
