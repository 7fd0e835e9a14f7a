/*
 * Stand-in for WindVane's (Taobao's hybrid web container, not served) web view type: a page that
 * receives events from the bridge.
 */
package android.taobao.windvane.webview;

public interface IWVWebView {
    void fireEvent(String event, String data);
}
