/*
 * Shows a service agreement page in a WebView and reports to the OCR SDK's ID card result listener
 * when the user leaves it without a deliberate exit. onCreate takes the SDK singleton and then
 * calls initView. initView builds the page URL from the SDK's protocol corp name string, wires up
 * the home key and back button, and then configures the WebView and loads that URL. The
 * exitRequested flag is set by every deliberate exit path and read in onStop. If onStop runs
 * without that flag, it reports a cancellation with code 200100 and finishes the activity.
 */
package com.webank.mbank.ocr.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.bugly.webank.crashreport.CrashReport;
import com.webank.mbank.ocr.R;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.tools.WbCloudOcrConfig;
import com.webank.normal.tools.WLogger;

import unnamed.HomeKeyWatcher;
import unnamed.StatusBarUtil;

public class OcrProtocalActivity extends Activity {
    public static final String TAG = OcrProtocalActivity.class.getSimpleName();
    public LinearLayout leftButton;
    public WebView webView;
    public WbCloudOcrSDK ocrSdk;
    public HomeKeyWatcher homeKeyReceiver;
    public String url;
    /**
     * Set true by the home key, the left button and back; onStop reads it to tell a deliberate
     * exit from the activity simply being hidden.
     */
    public volatile boolean exitRequested = false;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        WLogger.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Must be assigned before initView, because the home key listener and onStop both call the
        // SDK's result listener through this field.
        ocrSdk = WbCloudOcrSDK.getInstance();

        setContentView(R.layout.wb_cloud_ocr_protocol_layout);

        setStatusBarColor();

        // initView computes url before calling initWebView, which loads url at its end, so that
        // order must hold.
        initView();

    }

    public final void setStatusBarColor() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.wb_ocr_sdk_guide_bg));
    }

    /**
     * Precondition: webView has been found and url has been built. The only caller is the try
     * block in initView, so any exception here is caught and reported there.
     */
    public void initWebView() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
        WebViewClient mWebViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WLogger.d(TAG, "onPageFinished");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WLogger.d(TAG, "onPageStarted");
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                WLogger.e(TAG, "webview访问网址ssl证书无效！询问客户");
                AlertDialog.Builder builder = new AlertDialog.Builder(OcrProtocalActivity.this);
                builder.setMessage("当前页面证书不可信，是否继续访问?");
                builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // 忽略证书的错误继续加载页面内容
                        handler.proceed();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消加载页面内容
                        handler.cancel();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                return super.shouldInterceptRequest(view, url);

            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WLogger.d(TAG, url);
                if (url.startsWith("https://")) {
                    loadUrl(url);
                    return true;

                }
                return false;
            }

        };

        webView.setWebViewClient(mWebViewClient);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 26) {
            WLogger.d(TAG, "this phone SafeBrowsingEnabled=" + settings.getSafeBrowsingEnabled());
            settings.setSafeBrowsingEnabled(false);
        }
        settings.setSavePassword(false);
        settings.setAllowFileAccess(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(false);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(0L);

        // Mode 0 is private mode. getDir creates the directory if it is missing and returns it, so
        // the database path always exists.
        String databasePath = this.getDir("databases", 0).getPath();
        settings.setDatabasePath(databasePath);

        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        settings.setAllowUniversalAccessFromFileURLs(false);
        // On API levels 11 through 19, both this block and the next one run, so
        // searchBoxJavaBridge_ is removed twice there.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            //移除系统默认注入的JS接口
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        // Returning true consumes the long press, so the WebView shows no default selection or
        // context action for it.
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                //禁止网页长按
                return true;
            }
        });

        loadUrl(url); // 载入内容

    }

    public final void loadUrl(String url) {
        webView.loadUrl(url);
    }


    /**
     * Builds url before the WebView is set up. Find-view failures for the WebView are caught below
     * and sent to the crash reporter, so the activity stays open with an empty page rather than
     * crashing.
     */
    public final void initView() {
        homeKeyReceiver = new HomeKeyWatcher(this);
        homeKeyReceiver.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                exitRequested = true;
                if (ocrSdk.getIDCardScanResultListener() != null) {
                    // Uses the same code as onStop. Only the message tells a home key exit apart,
                    // and exitRequested is set first so onStop does not report a second time.
                    ocrSdk.getIDCardScanResultListener().onFinish("200100","手机home键：用户授权中取消");
                }
                finish();
            }
            @Override
            public void onHomeLongPressed() {

            }
        });

        // getProtocolCorpName must not return null here, because replace is called on it. Example:
        // "Acme$$$3" becomes "Acme|3" and splits into ["Acme", "3"]. That gives corpName "Acme"
        // and the alternate page. The URL is then the host plus "/s/h5/protocol", the page name
        // and "?name=Acme", with no slash before the page name. Fields after the second one are
        // ignored.
        String protocolCorpName = WbCloudOcrSDK.getInstance().getProtocolCorpName();
        WLogger.d(TAG, "protocolCorpName=" + protocolCorpName);
        protocolCorpName = protocolCorpName.replace("$$$", "|");
        WLogger.d(TAG, "after protocolCorpName=" + protocolCorpName);
        String[] tmp = protocolCorpName.split("\\|");
        String corpName = null;
        String page = "Tencent.html?name=";
        for (int i = 0; i < tmp.length; i++) {
            WLogger.d(TAG, "tmp[" + i + "]=" + tmp[i]);
            if (i == 0) {
                corpName = tmp[0];
            } else if (i == 1) {
                if (tmp[1].equals("3")) {
                    page = "Webank.html?name=";
                }
            }
        }
        // The IPv6 setting in the OCR config only picks which host the same path is appended to.
        if (WbCloudOcrConfig.getInstance().isIpv6()) {

            url = "https://ipv6.protocol-host.example/s/h5/protocol" + page + corpName;
        } else {
            url = "https://protocol-host.example/s/h5/protocol" + page + corpName;
        }
        WLogger.d(TAG, "url=" + url);

        leftButton = (LinearLayout) findViewById(R.id.wbcf_protocol_ocr_left_button);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                exitRequested = true;
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        try {
            webView = (WebView) findViewById(R.id.wbcf_protocol_ocr_webview);
            webView.setBackgroundColor(0);
            initWebView();

        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(new Exception("webViewError" + e.toString()));
        }

    }

    @Override
    public void onBackPressed() {
        WLogger.d(TAG, "退出授权协议页面");
        // exitRequested is set here before onStop can run, so leaving with back is never reported
        // as a cancellation.
        super.onBackPressed();
        exitRequested = true;
        finish();
    }

    @Override
    public void onStart() {
        WLogger.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        WLogger.d(TAG, "onResume");
        // The home key watcher only runs between onResume and onPause.
        if (homeKeyReceiver != null) {
            homeKeyReceiver.startWatch();
        }
    }


    @Override
    public void onPause() {
        WLogger.d("TAG", "onPause");
        super.onPause();
        if (homeKeyReceiver != null) {
            homeKeyReceiver.stopWatch();
        }
    }

    @Override
    public void onStop() {
        WLogger.i("TAG", "onStop");
        super.onStop();
        // Reaching onStop without a deliberate exit, for example when another app comes to the
        // front, counts as the user cancelling. The listener gets code 200100, and the activity
        // finishes unless it is already finishing.
        if (!exitRequested) {
            if (ocrSdk.getIDCardScanResultListener() != null) {
                ocrSdk.getIDCardScanResultListener().onFinish("200100","用户授权中取消");
            }
            if (!this.isFinishing()) {
                WLogger.w(TAG, "onStop");
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WLogger.i(TAG, "onDestroy");
    }
}
