/*
 * Stand-in for WindVane's (Taobao's hybrid web container, not served) event center: posts a named
 * event with its JSON data to a page.
 */
package android.taobao.windvane.standardmodal;

import android.taobao.windvane.webview.IWVWebView;

public final class WVStandardEventCenter {

    private WVStandardEventCenter() {
    }

    public static void postNotificationToJS(IWVWebView webView, String event, String data) {
        webView.fireEvent(event, data);
    }
}
