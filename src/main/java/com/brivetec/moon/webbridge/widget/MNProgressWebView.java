/*
 * Extends WebView with a thin horizontal progress bar pinned to the top of the visible area, and
 * an inner WebChromeClient that routes page requests (file uploads, alerts, new windows,
 * geolocation, fullscreen video, titles) to native dialogs or to callbacks set by the host. The
 * constructor adds the bar and installs the client, and onScrollChanged moves the bar with each
 * scroll. A file chooser request is kept in a static callback field and then either goes to the
 * host's recordVideo callback or opens a gallery/camera dialog that starts activities for result
 * with the request codes declared at the end. The host must set dialogDismissCallBack,
 * setTitleCallBack and newWindowCallBack before a page triggers them, because the client calls
 * them directly.
 */
package com.brivetec.moon.webbridge.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.brivetec.moon.webbridge.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: Webview
 */
public class MNProgressWebView extends WebView {

    /**
     * Child view overlaid on the page, 3 px high and full width; onProgressChanged shows or hides
     * it and onScrollChanged moves it.
     */
    public ProgressBar progressbar;

    /**
     * Gets the first URL that a page-opened window tries to load (see onCreateWindow).
     */
    public NewWindowCallBack newWindowCallBack;

    /**
     * recordVideo is called for video uploads; closeDialog is called when the gallery/camera
     * dialog closes without a choice.
     */
    public DialogDismissCallBack dialogDismissCallBack;

    public OnWebLoadListener onWebLoadListener;

    /**
     * Receives every title the page reports.
     */
    public TitleCallBack setTitleCallBack;

    /**
     * Set only when the constructing context is an Activity. When it is null, the orientation
     * changes are skipped, but the picker, camera and dialog code still use it directly.
     */
    public Activity activity = null;

    /**
     * Static, so all instances share one pending upload, and each new request overwrites the
     * previous one. It is kept so the result of an activity started here can be delivered later.
     */
    public static ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Single-URI form of the upload callback, filled by openFileChooser.
     */
    public static ValueCallback<Uri> mUploadMessage;

    // 相机拍照返回路径
    public static String mCurrentPhotoPath;

    public interface DialogDismissCallBack {
        public void closeDialog();
        public void recordVideo();
    }

    public interface TitleCallBack {
        public void setTitle(String title);
    }

    public void setNewWindowCallBack(NewWindowCallBack newWindowCallBack) {
        this.newWindowCallBack = newWindowCallBack;
    }

    public interface NewWindowCallBack {
        public void openNewWindow(final String url);
    }

    public void setOnWebLoadListener(OnWebLoadListener onWebLoadListener) {
        this.onWebLoadListener = onWebLoadListener;
    }

    public void setTitleCallBack(TitleCallBack setTitleCallBack) {
        this.setTitleCallBack = setTitleCallBack;
    }

    public void setDialogDismissCallBack(DialogDismissCallBack dialogDismissCallBack) {
        this.dialogDismissCallBack = dialogDismissCallBack;
    }

    public interface OnWebLoadListener {
        public boolean onWebStartLoad(String oldUrl, String startUrl);
    }

    /**
     * WebView is an AbsoluteLayout, so the bar gets absolute params at x=0, y=0. onScrollChanged
     * depends on that params type.
     */
    public MNProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(context instanceof Activity){
            activity = (Activity) context;
        }
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , 3, 0, 0));
        Drawable drawable = context.getResources().getDrawable(R.drawable.mn_webview_progress_color);
        progressbar.setProgressDrawable(drawable);

        addView(progressbar);
        setWebChromeClient(new MNWebChromeClient());
    }

    //webview滚动的时候 进度条的这个位置也跟着动 就像随着浏览器一起滚动似的
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // LayoutParams resolves to AbsoluteLayout.LayoutParams, the type set in the constructor.
        // For example, scrolling to t=500 places the bar at y=500, the top edge of the visible
        // area.
        LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Always returns false, so no URL is claimed.
     */
    public boolean overrideUrlLoading(WebView view, String url) {
        return false;
    }

    /**
     * The private constructor means only the outer view creates it. As an inner class, it reads
     * and writes the outer view's fields and static callbacks.
     */
    public class MNWebChromeClient extends WebChromeClient {

        private MNWebChromeClient() {
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            // Stored first so that whichever branch runs, the callback is reachable later.
            mUploadCallbackAboveL = filePathCallback;
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            String accept_type = acceptTypes[acceptTypes.length - 1];
            if ("video/*".equals(accept_type)) {
                // Runtime camera permission exists from API 23; without it the request shows
                // a toast and the callback is answered with no files.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        dialogDismissCallBack.recordVideo();
                    } else {
                        Toast.makeText(getContext(), "请允许拍照权限", Toast.LENGTH_SHORT).show();
                        filePathCallback.onReceiveValue(null);
                        mUploadCallbackAboveL = null;
                    }
                } else {
                    dialogDismissCallBack.recordVideo();
                }
            } else {
                // Any non-video type, including an empty string, goes to the gallery/camera
                // dialog.
                dispatchTakePictureIntent();
            }
            // Returning true tells WebView that this code owns the callback, so onReceiveValue has
            // to be called on it at some point.
            return true;
        }

        /**
         * Same routing as onShowFileChooser for the single-URI callback, but with no camera
         * permission check.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String captureType) {
            mUploadMessage = uploadMsg;
            if ("video/*".equals(acceptType)) {
                dialogDismissCallBack.recordVideo();
            } else {
                dispatchTakePictureIntent();
            }
        }

        /********************* java和js调用代码 ************************/
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                final JsResult result) {
            // The dialog can't be cancelled, so the only way out is OK, which calls
            // result.confirm() and releases the page's alert. Returning true stops WebView from
            // showing its own dialog.
            new AlertDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            })
                    .setCancelable(false)
                    .create()
                    .show();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Any other value shows it and sets the level, so 40 shows
            // the bar at 40 percent.
            if (newProgress == 100) {
                progressbar.setVisibility(GONE);
            } else {
                if (progressbar.getVisibility() == GONE)
                    progressbar.setVisibility(VISIBLE);
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Keyed by the view's current URL, so a later title for the same URL replaces the
            // earlier one.
            titleMap.put(view.getUrl(),title);
            setTitleCallBack.setTitle(title);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The new WebView is never added to a layout. It only catches the first navigation,
            // hands that URL to newWindowCallBack, and returns true so the page is not loaded in
            // it.
            final WebView newWebView = new WebView(view.getContext());
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    newWindowCallBack.openNewWindow(url);
                    return true;
                }
            });

            // The transport must get the new view before sendToTarget, because that message is
            // what returns it to the opening page.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Both buttons answer with retain=false, so the same origin is asked again next time.
            // The dialog can't be cancelled, so one of the two answers always reaches the
            // callback.
            new AlertDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setPositiveButton("允许",
                            new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    callback.invoke(origin, true, false);
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            })
                    .setNegativeButton("拒绝",
                            new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    callback.invoke(origin, false, false);
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            })
                    .setCancelable(false)
                    .create()
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        /**
         * The fullscreen video view while it is shown, and null otherwise. A non-null value makes
         * onShowCustomView refuse a second video.
         */
        public View mCustomView;

        public CustomViewCallback mCustomViewCallback;

        // 播放网络视频时全屏会被调用的方法
        @Override
        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            // The video view is added to this WebView's parent, which must be a ViewGroup. The
            // page is then hidden and the activity switched to landscape, and onHideCustomView
            // undoes these steps in reverse.
            super.onShowCustomView(view, customViewCallback);
            if (mCustomView != null) { // 不再弹出多个视频
                customViewCallback.onCustomViewHidden();
                return;
            }
            mCustomView = view; // 记录当前的view
            ((ViewGroup) getParent()).addView(mCustomView); // 加入到当前结点
            mCustomViewCallback = customViewCallback; // 记录回退回调
            setVisibility(View.GONE); // 隐藏网页内容
            if(activity != null){
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        // 退出网络视频全屏时被调用的方法
        @Override
        public void onHideCustomView() {
            // The page is made visible again even when no custom view is recorded. Orientation is
            // then set to portrait, not to whatever it was before.
            super.onHideCustomView();
            setVisibility(View.VISIBLE); // 显示网页内容
            if (mCustomView == null)
                return;
            mCustomView.setVisibility(View.GONE); // 隐藏当前的view
            ((ViewGroup) getParent()).removeView(mCustomView); // 从当前结点移除
            mCustomViewCallback.onCustomViewHidden(); // 执行退出全屏的回调
            mCustomView = null; // 清空记录
            if(activity != null){
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        /**
         * A one-element array acts as a mutable flag the anonymous listeners can share. Item 0
         * opens the gallery and item 1 the camera. After a pick the flag is true, so the dismiss
         * listener resets it instead of calling closeDialog, while back or an outside touch leaves
         * it false and does call closeDialog.
         */
        private void dispatchTakePictureIntent() {
            final Boolean[] isFormAction = {false};
            String[] items = {"相册", "拍摄"};
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle("相册/拍照")
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    choosePic();
                                    dialog.dismiss();
                                    isFormAction[0] = true;
                                    break;
                                case 1:
                                    takePhoto();
                                    dialog.dismiss();
                                    isFormAction[0] = true;
                                    break;
                            }
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    })
                    .show();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isFormAction[0]) {
                        isFormAction[0] = false;
                    } else {
                        dialogDismissCallBack.closeDialog();
                    }
                }
            });
        }

        /**
         * The result returns to the activity under REQ_CHOOSE.
         */
        private void choosePic(){
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("image/*");
            Intent chooser = Intent.createChooser(i, null);
            activity.startActivityForResult(chooser, REQ_CHOOSE);
        }

        /**
         * The photo path is made from the current time in milliseconds and kept in
         * mCurrentPhotoPath so it is still known after the camera returns under
         * FILECHOOSER_RESULTCODE. The authority package name + ".fileprovider" must match a
         * FileProvider the app declares, or getUriForFile throws.
         */
        private void takePhoto(){
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定开启系统相机的Action
            // 根据文件地址创建文件
            mCurrentPhotoPath = Environment.getExternalStorageDirectory() + "//" + System.currentTimeMillis() + ".jpg";
            File file = new File(mCurrentPhotoPath);
            // 把文件地址转换成Uri格式
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            // 设置系统相机拍摄照片完成后图片文件的存放地址
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            activity.startActivityForResult(intent, FILECHOOSER_RESULTCODE);
        }

        /**
         * An EXTRA_VIDEO_QUALITY of 1 asks the camera for high quality. The result returns under
         * VIDEO_REQUEST.
         */
        private void recordVideo(){
            Intent video = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            video.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
            activity.startActivityForResult(video, VIDEO_REQUEST);
        }
    }

    /**
     * These request codes have distinct values so the activity's result handler can tell gallery,
     * camera and video results apart.
     */
    public static final int REQ_CHOOSE = 0x9001;
    public static final int FILECHOOSER_RESULTCODE = 0x9002;
    public static final int VIDEO_REQUEST = 0x9003;
    public static String FileName = "forum";
    public static final int RESULTCODE_FINISH = 0x9004;

    /**
     * Maps each page URL to the last title received for it.
     */
    public Map<String, String> titleMap = new HashMap<>();
}
