/*
 * Hosts a web page inside the page framework and connects it to native features. onViewCreated
 * sets up the MNBridgeWebView (user agent, file access, title and load callbacks). It then loads
 * either the "url" argument or an inline HTML string and registers the JS handlers. Native results
 * come back through onPageResult, the @Event methods and the static upload callbacks on
 * MNProgressWebView, and each of those callbacks must be answered once and then set to null. Back
 * presses go through onPreFinish, which may pass the back to the page, step back in web history,
 * or close the page and post a refresh event.
 */
package cn.com.dranevex.car.ecology.bridge

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.webkit.WebView

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.common.HomePrefs
import cn.com.dranevex.car.ecology.common.LoginPrefs
import cn.com.dranevex.car.ecology.common.getPhoneDeviceId
import cn.com.dranevex.car.ecology.util.NetworkChangedReceiver
import cn.com.dranevex.car.ecology.util.postHomeRefreshEvent
import cn.com.dranevex.car.ecology.util.postRefreshMineEvent
import cn.brivetec.moon.imagepicker.ibean.impl.ImageBean

import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.dismissProgressDialog
import com.brivetec.moon.sdk.app.util.showProgressDialog
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.post
import com.brivetec.moon.sdk.base.util.VersionUtils
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.brivetec.moon.sdk.event.Event
import com.brivetec.moon.sdk.http.common.BaseModel
import com.brivetec.moon.webbridge.utils.JsonUtils
import com.brivetec.moon.webbridge.widget.MNBridgeWebView
import com.brivetec.moon.webbridge.widget.MNProgressWebView

import java.io.File

import kotlinx.android.synthetic.main.home_common_h5_layout_url.*

import unnamed.ImagePicker
import unnamed.ImageSaver
import unnamed.NetUtils

import yx.sdk.page.PageIntent
import yx.sdk.page.internal.PageManagerImpl

/**
 * desc: H5 页面 Fragment
 */
@LayoutContentId(R.layout.home_common_h5_layout_url)
class H5Fragment : PageFragment(),
        MNProgressWebView.OnWebLoadListener,
        MNProgressWebView.DialogDismissCallBack,
        MNProgressWebView.NewWindowCallBack {



    /**
     * Options for one page, stored in mPageParamsMap under the page's URL. onPreFinish reads
     * isInterceptBack for the web view's current URL. The nullable flags are compared with ==
     * true, so null behaves like false.
     */
    data class H5PageParamsModel(
            val url: String = "",
            val title: String = "",
            val des: String = "",
            val type: String = "",
            val label: String = "",
            val showBackIcon: Boolean = false,
            val isInterceptBack: Boolean? = false,// 是否拦截H5返回
            val isNoSlidFinish: Boolean? = false//是否不允许侧滑返回
    ) : BaseModel()


    /**
     * When true, onPreFinish skips the intercept check for one back press and then resets this
     * flag to false.
     */
    var isFromH5Back = false

    /**
     * Created in onPageResume only when null and otherwise reused. It is set back to null only in
     * onPagePause while finishing.
     */
    var netWorkStateReceiver: NetworkChangedReceiver? = null

    var mTag: String? = null

    /**
     * Comes from the "eventType" argument. On the final close, "1" posts the home refresh, "2"
     * posts the mine refresh, and any other value posts nothing.
     */
    var eventType: String? = null

    /**
     * Added in parentheses after the web view's default user agent in onViewCreated. It carries
     * the OS release and the app version name.
     */
    private val userAgentPrefix = "dranevex-ecology-android-${Build.VERSION.RELEASE}-app-${VersionUtils.getVersionName()}"

    val mPageParamsMap = mutableMapOf<String, H5PageParamsModel>()


    /**
     * Gives the JS action layer a way to close this page, by calling PageManagerImpl.finish with 1
     * and this fragment.
     */
    val pageCallback: H5ActionForJs.PageBrigeCallback = object : H5ActionForJs.PageBrigeCallback {

        override fun finish() {
            PageManagerImpl.finish(1, this@H5Fragment)
        }
    }


    /**
     * Built once, when the fragment is constructed, so later changes to the token, role or
     * location are not reflected here. Each nullable pref becomes an empty string, and X-imei gets
     * a placeholder text when the device id is empty. For example, with no token and no stored
     * latitude the JSON holds "X-token":"" and "X-lat":"".
     */
    val htmlHeaderJson: String = run {
        val map = hashMapOf(
                "X-token" to (LoginPrefs.getToken() ?: ""),
                "X-ui" to (LoginPrefs.getId() ?: ""),
                "X-di" to getPhoneDeviceId(),
                "X-positionId" to LoginPrefs.getUserPositionId().toString(),
                "X-title" to LoginPrefs.getUserTitle().toString(),
                "X-imei" to if (TextUtils.isEmpty(getPhoneDeviceId())) "imei_is_empty" else getPhoneDeviceId(),
                "X-versionName" to VersionUtils.getVersionName(),
                "X-reqSource" to (LoginPrefs.getReqSource() ?: ""),
                "X-roleId" to (LoginPrefs.getCurrentRoleId() ?: ""),
                "X-deptCode" to (LoginPrefs.getUserDeptCode() ?: ""),
                "X-lat" to (HomePrefs.locationLatitude ?: ""), //纬度
                "X-lng" to (HomePrefs.locationLongitude ?: ""),//经度
                "X-mobile" to (LoginPrefs.getUserPhoneNumber() ?: ""),
                "X-ip" to (NetUtils.ipAddress() ?: ""),
                "X-address" to (HomePrefs.locationAddress ?: "")
        )
        JsonUtils.toJson(map)
    }

    /**
     * Called when the web view's chooser dialog is dismissed. Only one pending callback is
     * answered with null: the array-based one if present, otherwise the single-URI one. Answering
     * releases the page's file input. Nulling the static field prevents a second answer.
     */
    override fun closeDialog() {
        if (MNProgressWebView.mUploadCallbackAboveL != null) {
            MNProgressWebView.mUploadCallbackAboveL.onReceiveValue(null)
            MNProgressWebView.mUploadCallbackAboveL = null
        } else if (MNProgressWebView.mUploadMessage != null) {
            MNProgressWebView.mUploadMessage.onReceiveValue(null)
            MNProgressWebView.mUploadMessage = null
        }
    }

    /**
     * Handles only the array-based callback and returns at once when none is pending. A result
     * that is not OK answers null. For 36866 the file at mCurrentPhotoPath is sent to the media
     * scanner, and its file URI is returned. For 36865 the picked data URI is returned. For any
     * other code the answer is an array holding one null element.
     */
    fun handleUploadActivityResult(resultCode: Int, requestCode: Int, data: Intent) {
        val uri: Uri
        val f: File
        val intent: Intent
        if (MNProgressWebView.mUploadCallbackAboveL == null) {
            return
        }
        if (resultCode != Activity.RESULT_OK) {
            MNProgressWebView.mUploadCallbackAboveL.onReceiveValue(null)
            MNProgressWebView.mUploadCallbackAboveL = null
            return
        }
        var result: Uri? = null
        if (requestCode == 36866) {
            f = File(MNProgressWebView.mCurrentPhotoPath)
            uri = Uri.fromFile(f)
            intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
            activity?.sendBroadcast(intent)
            result = Uri.fromFile(f)
        } else if (requestCode == 36865) {
            result = data.data
        }
        MNProgressWebView.mUploadCallbackAboveL.onReceiveValue(arrayOf(result))
        MNProgressWebView.mUploadCallbackAboveL = null
    }


    /**
     * Receives the recorded video path in the event bundle. The file is broadcast to the media
     * scanner first. Then a 2000 ms delay gives the scan time to add the row that getVideoUri
     * searches for. If the row is still missing, the upload is answered with null.
     */
    @Event(36866)
    fun getVideoEvevt(bundle: Bundle) {

        val videoFilePath = bundle.getString("videoFilePath")


        val i = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        i.data = Uri.fromFile(File(videoFilePath))
        context?.sendBroadcast(i)

        post(2000) { sendUploadResult(getVideoUri(videoFilePath)) }

    }


    /**
     * Landscape makes the window fullscreen and hides the title bar, and portrait reverses both.
     * Each branch clears the opposite flag before adding its own, so the two flags are never set
     * together. Other orientations change nothing.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val rotation = newConfig.orientation
        if (rotation == Configuration.ORIENTATION_PORTRAIT) {
            pageActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            pageActivity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            titleBar.setTitleBarVisibility(View.VISIBLE)
        } else if (rotation == Configuration.ORIENTATION_LANDSCAPE) {
            pageActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            pageActivity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            titleBar.setTitleBarVisibility(View.GONE)
        }
    }



    /**
     * The web view is destroyed on every destroy. The network event and the receiver are
     * unregistered only when the page is finishing.
     */
    override fun onDestroy() {
        super.onDestroy()

        mWebView?.destroy()

        if (isFinishing) {
            NetworkChangedReceiver.unregisterNetEvent()
            if (null != netWorkStateReceiver) {
                context?.unregisterReceiver(netWorkStateReceiver)
            }
        }
    }

    /**
     * The receiver stays registered on an ordinary pause. It is unregistered and nulled only when
     * the page is finishing.
     */
    override fun onPagePause() {
        super.onPagePause()
        mWebView?.onPause()
        if (isFinishing) {
            if (netWorkStateReceiver != null) {
                context?.unregisterReceiver(netWorkStateReceiver)
                netWorkStateReceiver = null
            }
        }
    }

    /**
     * Request codes 36865 and 36866 send the array callback to handleUploadActivityResult, while
     * the single-URI callback gets data.data directly. For 36867, either callback gets data.data
     * on RESULT_OK and null otherwise.
     */
    override fun onPageResult(requestCode: Int, resultCode: Int, data: Intent) {
        super.onPageResult(requestCode, resultCode, data)
        val result = data.data
        if (requestCode == 36866
                || requestCode == 36865) {


            // This return leaves the whole method, but the codes handled further down (100 to 102)
            // never reach this branch.
            if (MNProgressWebView.mUploadMessage == null && MNProgressWebView.mUploadCallbackAboveL == null) {
                return
            }



            if (MNProgressWebView.mUploadCallbackAboveL != null) {

                handleUploadActivityResult(resultCode, requestCode, data)

            } else {

                MNProgressWebView.mUploadMessage.onReceiveValue(result)
                MNProgressWebView.mUploadMessage = null
            }


        } else if (requestCode == 36867) {


            if (MNProgressWebView.mUploadMessage == null && MNProgressWebView.mUploadCallbackAboveL == null) {
                return
            }
            if (MNProgressWebView.mUploadCallbackAboveL != null) {

                if (resultCode != Activity.RESULT_OK) {
                    MNProgressWebView.mUploadCallbackAboveL.onReceiveValue(null)
                    MNProgressWebView.mUploadCallbackAboveL = null
                    return
                }
                if (resultCode == Activity.RESULT_OK) {
                    MNProgressWebView.mUploadCallbackAboveL.onReceiveValue(arrayOf(result))
                } else {
                    MNProgressWebView.mUploadCallbackAboveL.onReceiveValue(null)
                }

                MNProgressWebView.mUploadCallbackAboveL = null

            } else {


                if (resultCode != Activity.RESULT_OK) {
                    MNProgressWebView.mUploadMessage.onReceiveValue(null)
                    MNProgressWebView.mUploadMessage = null
                    return
                }
                if (resultCode == Activity.RESULT_OK) {
                    MNProgressWebView.mUploadMessage.onReceiveValue(result)
                } else {
                    MNProgressWebView.mUploadMessage.onReceiveValue(Uri.EMPTY)
                }

                MNProgressWebView.mUploadMessage = null

            }


        }


        // Runs after the upload branches for every request code. Only RESULT_OK with code 100
        // (picker), 101 (camera) or 102 (map location) sends data to JS.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                // A missing extra becomes an empty list, and then nothing is sent apart from the
                // progress dialog showing and hiding.
                selectedImages = data.getParcelableArrayListExtra<ImageBean>("result_img_list") ?: ArrayList()
                val paths = mutableListOf<String>()
                for (image in selectedImages) {
                    paths.add(image.imgPath)
                }
                // Base64 encoding runs on a background thread. Every dialog and web view call is
                // posted through mHandler.
                Thread(Runnable {
                    mHandler.post{
                        showProgressDialog()
                    }
                    for (imgPath in paths) {
                        // The list is created fresh for each image, so each callHandler sends a
                        // JSON array holding one image. Three picked images give three calls. An
                        // image that encodes to null or an empty string still produces a call with
                        // "[]".
                        val base64s: MutableList<String> = mutableListOf()
                        val imgbase64 = ImageSaver.toBase64(imgPath)
                        if (null != imgbase64) {
                            if (imgbase64.isNotEmpty()) {
                                base64s.add(imgbase64)
                            }
                        }

                        mHandler.post{
                            mWebView.callHandler("setUploadCarPhtotoBase64", JsonUtils.toJson(base64s))
                        }
                    }
                    mHandler.post{
                        dismissProgressDialog()
                    }
                }).start()
            }else if (requestCode == 101) {
                // Uses the camera output file from the ImagePicker singleton. Nothing is sent when
                // its path is null or empty. Unlike code 100, a null encoding is added to the list
                // as a null element.
                val imagePath = ImagePicker.getInstance().cameraFile?.absolutePath
                if (null != imagePath) {
                    if (imagePath.isNotEmpty()) {
                        val base64s: MutableList<String?> = mutableListOf()
                        Thread(Runnable {
                            mHandler.post{
                                showProgressDialog()
                            }
                            base64s.add(ImageSaver.toBase64(imagePath))
                            mHandler.post{
                                mWebView.callHandler("setUploadCarPhtotoBase64", JsonUtils.toJson(base64s))
                            }
                            mHandler.post{
                                dismissProgressDialog()
                            }

                        }).start()
                    }
                }
            }else if (requestCode == 102) {
                // Missing coordinate extras default to 0.0, so JS receives "0.0". Missing address
                // strings map to null.
                val locationAddress = data.getStringExtra("locationAddress")
                val locationStreet = data.getStringExtra("locationStreet")
                val locationLatitude = data.getDoubleExtra("locationLatitude", 0.0)
                val locationLongitude = data.getDoubleExtra("locationLongitude", 0.0)
                val map = hashMapOf(
                        "locationAddress" to locationAddress,
                        "locationStreet" to locationStreet,
                        "locationLatitude" to locationLatitude.toString(),
                        "locationLongitude" to locationLongitude.toString()
                )
                mWebView.callHandler("callBackMapLocation", JsonUtils.toJson(map))
            }
        }

    }

    /**
     * Registers for connectivity broadcasts on every resume, reusing the existing receiver
     * instance if there is one.
     */
    override fun onPageResume() {
        super.onPageResume()
        mWebView?.onResume()
        if (null == netWorkStateReceiver) {
            netWorkStateReceiver = NetworkChangedReceiver()
        }
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        context?.registerReceiver(netWorkStateReceiver, filter)
    }


    /**
     * Returning true keeps the page open. The steps run in order: the H5 intercept check, then
     * force-close detection, then a web history step, and finally the orientation reset and
     * refresh events before closing.
     */
    override fun onPreFinish(): Boolean {

        val webView = mWebView
        val url = webView.url

        if (!isH5ForceClose()) {

            if (url?.isNotEmpty() == true) {
                // The lookup uses the exact current URL string, so a URL that differs in query or
                // fragment does not match.
                if (mPageParamsMap.containsKey(url) && !isFromH5Back) {
                    // 点击返回，不会关闭H5，但是可以回调 H5 的 onPageBack
                    val h5PageParamsModel = mPageParamsMap[url]
                    if (h5PageParamsModel?.isInterceptBack == true) {
                        // The page handles the back itself through onPageBack, and the fragment
                        // stays open.
                        mWebView?.callHandler("onPageBack")
                        return true
                    }

                }
            }

        }

        // Reset here so the skip set by H5 applies to a single back press only.
        isFromH5Back = false

        //命中以下回调/提交页面时强制关闭，不再回退
        if (url?.isNotEmpty() == true) {
            // When the URL contains any of these three path fragments, force close is set. The
            // history step below is then skipped and the page closes.
            if (url.contains("/zhongbang/callback") || url.contains("/sanxiang/callback") || url.contains("/sanxiang/submit")) {
                setH5ForceClose(true)
            }
        }

        if (!isH5ForceClose()) {
            // Stepping back in web history keeps the page open. This runs only when there is
            // history and force close is off.
            if (mWebView?.canGoBack() == true) {
                setH5CloseVisible()
                mWebView.goBack()
                return true
            }
        }
        // Forces portrait before the page closes if it was left in any other orientation.
        if (pageActivity?.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            pageActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        if (eventType == "1") {
            postHomeRefreshEvent()
        }

        if (eventType == "2") {
            postRefreshMineEvent()
        }

        return false
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 禁止侧滑关闭页面
        setSlideFinish(false)

        // A missing argument gives "", which matches neither refresh value.
        eventType = arguments?.getString("eventType") ?: ""

        val titleType = arguments?.getInt("titleType") ?: 0

        // Each time the receiver reports a change, the network type string is pushed to JS through
        // setNetWorkType. Nothing is sent while the web view is null.
        NetworkChangedReceiver.registerNetEvent { networkType: String ->
            val webView = mWebView

            if (null != webView) {
                webView.callHandler("setNetWorkType", networkType)
            }
        }

        // For example, a title of "Order" is shown. A title containing "http", or one of 21
        // characters, is ignored, and the previous title stays.
        mWebView.setTitleCallBack { title ->

            //非网址且非 about:blank 时显示标题，上限20个字符，超出不显示
            if (!title.contains("http") && title.length <= 20 && !title.contains("about:blank")) {
                setTitle(title)
            }

        }

        // The prefix is appended rather than replacing the default, so the web view's own user
        // agent text is kept.
        mWebView.settings.userAgentString = "${mWebView.settings.userAgentString} ( $userAgentPrefix )"

        // Fixed at 100 so the system font scale does not resize the page text.
        mWebView.settings.textZoom = 100

        mWebView.setOnWebLoadListener(this)

        mWebView.setDialogDismissCallBack(this)

        mWebView.setNewWindowCallBack(this)


        val url = arguments?.getString("url")

        mWebView.settings.savePassword = false//密码明文

        // With these three set to false, pages loaded from file URLs cannot read local files or
        // other origins.
        mWebView.settings.allowFileAccess = false//允许访问文件

        mWebView.settings.allowFileAccessFromFileURLs = false//允许js访问文件

        mWebView.settings.allowUniversalAccessFromFileURLs = false

        mWebView.settings.setGeolocationEnabled(true)

        // Remote web contents debugging is enabled only in debug builds.
        if (VersionUtils.isDebug()) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        if (url?.isNotEmpty() == true) {


            mWebView.loadUrl(url)

        } else {

            // Without an "htmlString" argument, a short literal text is rendered instead. The
            // background is set transparent (0), and the base URL is null.
            val htmlString = arguments?.getString("htmlString") ?: "html is empty"

            mWebView.also { webView ->
                webView.setBackgroundColor(0)
                webView.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null)
            }

        }

        registerHandlers()
        registerHandlers1()

    }

    /**
     * Returning true stops the web view from loading the URL. When analysis marks the URL as H5,
     * the web view loads it. Otherwise, the result of jump decides whether the URL is consumed
     * natively.
     */
    override fun onWebStartLoad(decodeUrl: String?, url: String?): Boolean {//判断url，本地host能否处理
        val bean = H5ActionForUrl.analysis(url)
        return if (bean.isJumpToH5) false else H5ActionForUrl.jump(bean.url, bean.map, bean.type)
    }

    /**
     * Opens the URL as a new common/web page. The current time in milliseconds is passed as the
     * second argument, so each call passes a different value. Nothing happens when the fragment is
     * detached or the URL is empty.
     */
    override fun openNewWindow(newUrl: String?) {//新窗口打开网页

        activity?.let {
            if (newUrl?.isNotEmpty() == true) {
                val pageIntent = PageIntent("common/web", "${System.currentTimeMillis()}")
                pageIntent.putExtra("url", newUrl)
                Sdk.page().gotoPage(pageIntent, true)
            }
        }

    }

    /**
     * Ends the video flow without a file, releasing any pending chooser callback with null.
     */
    @Event(36868)
    fun overVideo(bundle: Bundle) {

        sendUploadResult(null)
    }

    /**
     * Only opens the recording page and does not wait for a result here.
     */
    override fun recordVideo() {
        val pageIntent = PageIntent("common/recordVideo")
        Sdk.page().gotoPage(pageIntent)
    }


    fun getVideoUri(path: String?): Uri? {
        val baseUri = Uri.parse("content://media/external/video/media/")
        val projection = arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA)
        val cursor = activity
                ?: throw NullPointerException()
        val managedCursor = cursor.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, "title")
        managedCursor.moveToFirst()
        var id: Int? = null
        while (!managedCursor.isAfterLast) {
            if (path == managedCursor.getString(managedCursor.getColumnIndex(MediaStore.Video.Media.DATA))) {
                id = managedCursor.getInt(managedCursor.getColumnIndex(MediaStore.Video.Media._ID))
                break
            }
            managedCursor.moveToNext()
        }
        if (id == null) {
            return null
        } else {
            val withAppendedPath = Uri.withAppendedPath(baseUri, "" + id)
            return withAppendedPath
        }
    }

    /**
     * The array callback takes priority. A null uri gives a null array rather than an array
     * holding null. The single-URI callback receives uri unchanged. Each callback is cleared after
     * its one answer.
     */
    fun sendUploadResult(uri: Uri?) {
        if (MNProgressWebView.mUploadCallbackAboveL != null) {
            var results: Array<Uri>? = null
            if (uri != null) {
                results = arrayOf(uri)
            }
            MNProgressWebView.mUploadCallbackAboveL.onReceiveValue(results)
            MNProgressWebView.mUploadCallbackAboveL = null
        } else if (MNProgressWebView.mUploadMessage != null) {
            MNProgressWebView.mUploadMessage.onReceiveValue(uri)
            MNProgressWebView.mUploadMessage = null
        }
    }


    /**
     * Carries work from the upload threads back to the thread whose looper it was created with,
     * for dialogs and web view calls.
     */
    private var mHandler = Handler()
    // 选择的图片
    private var selectedImages: List<ImageBean> = mutableListOf()
}
