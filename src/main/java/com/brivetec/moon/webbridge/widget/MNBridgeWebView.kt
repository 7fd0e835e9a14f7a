package com.brivetec.moon.webbridge.widget

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import org.json.JSONObject
import java.net.URLDecoder

/**
 * A web view joined to its page's script: the page calls
 * `WebViewJavascriptBridge.callHandler(name, data, callback)` to reach a handler registered here,
 * and callHandler here reaches a handler that the page registered with
 * `WebViewJavascriptBridge.registerHandler(name, function (data, respond) {...})`.
 * Every link the page opens is first offered to the OnWebLoadListener. Only pages of the origin
 * that the app loaded first reach the handlers; a followed link to another origin does not.
 */
class MNBridgeWebView(context: Context, attrs: AttributeSet?) : MNProgressWebView(context, attrs) {

    constructor(context: Context) : this(context, null)

    /**
     * The answer to a call: a JSON text or a plain string.
     */
    fun interface MNBridgeCallback {
        fun callback(data: String?)
    }

    private val handlers = HashMap<String, (String, MNBridgeCallback) -> Unit>()
    private val responseCallbacks = HashMap<String, MNBridgeCallback>()
    private var callbackId = 0
    private val mainHandler = Handler(Looper.getMainLooper())
    private var bridgeOrigin: String? = null

    init {
        @Suppress("SetJavaScriptEnabled")
        settings.javaScriptEnabled = true
        addJavascriptInterface(NativeBridge(), NATIVE_NAME)
        webViewClient = object : WebViewClient() {
            @Suppress("OverridingDeprecatedMember")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val decoded = runCatching { URLDecoder.decode(url, "UTF-8") }.getOrDefault(url)
                return onWebLoadListener?.onWebStartLoad(decoded, url) ?: overrideUrlLoading(view, url)
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                if (isBridgePage()) evaluateJavascript(BRIDGE_SCRIPT, null)
            }
        }
    }

    override fun loadUrl(url: String) {
        if (bridgeOrigin == null) bridgeOrigin = originOf(url)
        super.loadUrl(url)
    }

    override fun loadDataWithBaseURL(baseUrl: String?, data: String, mimeType: String?, encoding: String?, historyUrl: String?) {
        if (bridgeOrigin == null) bridgeOrigin = originOf(baseUrl ?: "about:blank")
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }

    private fun originOf(url: String?): String? = url?.let { Uri.parse(it) }?.let { "${it.scheme}://${it.authority}" }

    private fun isBridgePage(): Boolean = bridgeOrigin != null && originOf(url) == bridgeOrigin

    fun registerHandler(name: String, handler: (data: String, function: MNBridgeCallback) -> Unit) {
        handlers[name] = handler
    }

    /**
     * Calls the page's handler [name]; its answer goes to [callback].
     */
    @JvmOverloads
    fun callHandler(name: String, data: String? = null, callback: MNBridgeCallback? = null) {
        var id = ""
        if (callback != null) {
            id = "native_${++callbackId}"
            responseCallbacks[id] = callback
        }
        evaluateJavascript(
            "window.WebViewJavascriptBridge && WebViewJavascriptBridge._handle(" +
                "${JSONObject.quote(name)},${JSONObject.quote(data ?: "")},${JSONObject.quote(id)});",
            null
        )
    }

    private fun respond(id: String, data: String?) {
        evaluateJavascript(
            "WebViewJavascriptBridge._onResponse(${JSONObject.quote(id)},${JSONObject.quote(data ?: "")});",
            null
        )
    }

    /**
     * What the page's script reaches; its calls arrive off the main thread and are handed over.
     */
    private inner class NativeBridge {
        @JavascriptInterface
        fun callNative(name: String, data: String?, id: String?) {
            mainHandler.post {
                if (!isBridgePage()) return@post
                handlers[name]?.invoke(data ?: "", MNBridgeCallback { result ->
                    if (!id.isNullOrEmpty()) respond(id, result)
                })
            }
        }

        @JavascriptInterface
        fun onResponse(id: String, data: String?) {
            mainHandler.post { if (isBridgePage()) responseCallbacks.remove(id)?.callback(data) }
        }
    }

    private companion object {
        const val NATIVE_NAME = "MNBridgeNative"

        val BRIDGE_SCRIPT = """
            (function () {
              if (window.WebViewJavascriptBridge) return;
              var handlers = {}, callbacks = {}, uid = 0;
              function text(v) { return v == null ? '' : (typeof v === 'string' ? v : JSON.stringify(v)); }
              window.WebViewJavascriptBridge = {
                registerHandler: function (name, fn) { handlers[name] = fn; },
                callHandler: function (name, data, cb) {
                  if (typeof data === 'function') { cb = data; data = null; }
                  var id = '';
                  if (cb) { id = 'js_' + (++uid); callbacks[id] = cb; }
                  $NATIVE_NAME.callNative(name, text(data), id);
                },
                _onResponse: function (id, data) {
                  var cb = callbacks[id];
                  if (cb) { delete callbacks[id]; cb(data); }
                },
                _handle: function (name, data, id) {
                  var fn = handlers[name];
                  if (fn) fn(data, function (r) { if (id) $NATIVE_NAME.onResponse(id, text(r)); });
                }
              };
              document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));
            })();
        """.trimIndent()
    }
}
