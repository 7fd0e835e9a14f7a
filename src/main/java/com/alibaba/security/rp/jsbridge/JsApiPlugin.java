/*
 * Base class for bridge calls from the web page. execute stores the caller's context, web view and
 * callback in public fields, then hands the raw params string to the subclass's invoke. Subclasses
 * may also launch an activity tagged with this plugin's filter name and, if asked, receive one
 * broadcast back through onIntentReceived.
 */
package com.alibaba.security.rp.jsbridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class JsApiPlugin {
    public WVCallBackContext callback;

    public Context context;

    public IWVWebView webView;
    /**
     * Fields are set before invoke so subclass code, including callbacks that run later, reaches
     * the current callback; a later execute on the same instance overwrites them.
     */
    public boolean execute(Context context, IWVWebView webView, String params,
                           WVCallBackContext callback) {
        this.callback = callback;
        this.context = context;
        this.webView = webView;
        return invoke(params);
    }

    /**
     * With Object's default toString this is the class name plus hash code, so each instance gets
     * its own action name.
     */
    public String getFilterName() {
        return this.toString();
    }
    public void startActivityWithFilter(Intent intent, boolean waitForResult) {
        intent.putExtra("FilterName", getFilterName());
        // NEW_TASK lets startActivity work when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        if (waitForResult) {
            registerResultReceiver();
        }
    }
    private void registerResultReceiver() {
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        final String filterName = getFilterName();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(filterName);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (filterName.equals(intent.getAction())) {
                    onIntentReceived(intent);
                    // Unregistering after the first matching intent means each registration
                    // delivers at most one result.
                    broadcastManager.unregisterReceiver(this);
                }
            }
        };
        broadcastManager.registerReceiver(receiver, intentFilter);
    }
    public abstract boolean invoke(String params);

    public void onIntentReceived(Intent intent) {

    }
}
