/*
 * Stand-in for the Alibaba real-person verification page (a WindVane web page, not served). It plays
 * the page's script over the in-tree bridge plugins: title, SDK info with the token, the verification
 * (StartVerifyPlugin), then the audit result (AuditResultPlugin), which reaches RPSDK's listener and
 * closes this page.
 */
package com.alibaba.security.rp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.security.rp.RPSDK;
import com.alibaba.security.rp.jsbridge.AuditResultPlugin;
import com.alibaba.security.rp.jsbridge.JsApiPlugin;
import com.alibaba.security.rp.jsbridge.SdkInfoPlugin;
import com.alibaba.security.rp.jsbridge.SetTitlePlugin;
import com.alibaba.security.rp.jsbridge.StartVerifyPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class RPH5Activity extends Activity implements IWVWebView {
    public static final String KEY_TOKEN = "verifyToken";

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = new TextView(this);
        setContentView(titleView);
        String token = getIntent().getStringExtra(KEY_TOKEN);
        call(new SetTitlePlugin(), json("navTitle", "实人认证"), null);
        call(new SdkInfoPlugin(), json(KEY_TOKEN, token), null);
        call(new StartVerifyPlugin(), json(KEY_TOKEN, token), (success, answer) -> {
            int status = RPSDK.AUDIT.AUDIT_EXCEPTION.ordinal();
            try {
                status = new JSONObject(answer).optInt("auditStatus", status);
            } catch (JSONException e) {
                Log.e("RPSDKLOG", e.getLocalizedMessage());
            }
            String audit = RPSDK.AUDIT.values()[status].name();
            JSONObject result = json("auditStatus", audit);
            try {
                result.put("errorCode", String.valueOf(status)).put("errorMsg", audit);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            call(new AuditResultPlugin(), result, null);
        });
    }

    private void call(JsApiPlugin plugin, JSONObject params, WVCallBackContext.Handler page) {
        plugin.execute(this, this, params.toString(), new WVCallBackContext(this, (success, answer) -> {
            Log.i("RPSDKLOG", plugin.getClass().getSimpleName() + (success ? " ok " : " error ") + answer);
            if (page != null) {
                page.onAnswer(success, answer);
            }
        }));
    }

    private static JSONObject json(String key, String value) {
        try {
            return new JSONObject().put(key, value == null ? "" : value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setNavTitle(String title) {
        setTitle(title);
        titleView.setText(title);
    }

    @Override
    public void fireEvent(String event, String data) {
        Log.i("RPSDKLOG", event + " " + data);
    }
}
