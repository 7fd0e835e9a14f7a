/*
 * Stand-in for WindVane's (Taobao's hybrid web container, not served) bridge callback: the answer a
 * plugin gives to one call from the page. It hands the answer, as JSON text, to the page's handler.
 */
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

public class WVCallBackContext {

    /** The page side of one bridge call. */
    public interface Handler {
        void onAnswer(boolean success, String json);
    }

    private final IWVWebView webView;
    private final Handler handler;

    public WVCallBackContext(IWVWebView webView, Handler handler) {
        this.webView = webView;
        this.handler = handler;
    }

    public IWVWebView getWebview() {
        return webView;
    }

    public void success() {
        success(new WVResult());
    }

    public void success(WVResult result) {
        result.setSuccess();
        success(result.toJsonString());
    }

    public void success(String json) {
        handler.onAnswer(true, json);
    }

    public void error() {
        error(new WVResult());
    }

    public void error(WVResult result) {
        handler.onAnswer(false, result.toJsonString());
    }
}
