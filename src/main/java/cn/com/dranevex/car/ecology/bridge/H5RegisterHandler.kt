/*
 * Connects the JavaScript bridge of an H5Fragment's web view to native behaviour, using extension
 * functions on the fragment. registerHandlers and registerHandlers1 each bind handler names to
 * lambdas. Each lambda receives the page's string payload and a call object. It parses the payload
 * as JSON where needed and acts on fragment state such as the title bar, the page-parameter map or
 * the activity orientation. It can answer through call.callback or push data back with
 * mWebView.callHandler. Both functions must run after mWebView exists, because while it is null
 * every registerHandler call is skipped by the safe call.
 */
package cn.com.dranevex.car.ecology.bridge

import android.app.Activity
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.view.View
import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.model.carmanage.CarItemModel
import cn.com.dranevex.car.ecology.page.carmanage.QueryDefCardParam
import cn.com.dranevex.car.ecology.page.home.gotoLogin
import cn.com.dranevex.car.ecology.third.ocr.OCRservice
import cn.com.dranevex.car.ecology.util.WebViewShareUtils
import cn.com.dranevex.car.ecology.util.postHomeLookFinishEvent
import cn.com.dranevex.car.ecology.util.postLogoutSuccessEvent
import cn.com.dranevex.car.ecology.util.postPriLookFinishEvent
import cn.com.dranevex.car.ecology.util.showCarPlateSelectDialog
import com.brivetec.moon.sdk.app.base.page.widget.MenuText
import com.brivetec.moon.sdk.app.util.httpPost
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.ViewUtil
import com.brivetec.moon.sdk.log.LogUtil
import com.brivetec.moon.share.ShareUtil
import com.brivetec.moon.webbridge.utils.JsonUtils
import com.brivetec.moon.webbridge.widget.MNBridgeWebView
import kotlinx.android.synthetic.main.home_common_h5_layout_url.*
import org.json.JSONObject
import com.brivetec.moon.sdk.base.util.DensityUtil
import unnamed.ImagePicker
import unnamed.ImageSaver
import unnamed.NetworkTypeUtil
import unnamed.VisitPhotoPicker
import yx.sdk.page.internal.PageManagerImpl

/**
 * Parses the payload into FunctionData and dispatches on function.name; only "updateStatus" is
 * acted on, by posting an event, and any other name is ignored.
 */
fun H5Fragment.parserFunction(data: String) {
    val function = JsonUtils.fromJson(data, FunctionData::class.java).function
    when (function.name) {
        "updateStatus"->{
            postEvent("YYS")
        }
    }
}
fun H5Fragment.registerHandlers() {


    // Shared by the add and delete title-button handlers: handleTileRightBtn stores the menu item
    // it creates here, so deleteTitleRightBtn can remove it; a second add overwrites the
    // reference.
    var closeText: MenuText? = null
    mWebView?.registerHandler("handleTileRightBtn", { data, _ ->
        val parse= Sdk.json().toObject(data, H5Fragment.H5PageParamsModel::class.java)
        // Tapping the added menu item either shares natively or forwards the parsed type back to
        // the page through handleTileRightBtnH5, e.g. type "3" sends {"type":"3"}.
        closeText = this@registerHandlers.addMenuText(parse?.label.toString()) {

            // Only this type value triggers the share without a dialog, using the payload's url,
            // title and description; the two lambdas show a failure or a success toast.
            if(parse?.type=="4444"){
                parse?.let {
                    ShareUtil.shareWebPageNoDialog(activity!!,it.url!!,it.title!!,it.des!!,R.drawable.icon_share,0,{showToast("分享不成功")},{showToast("分享成功")})
                }
            }else{
                var normalEvent = HashMap<String, String>()
                normalEvent.put("type", parse?.type.toString())
                mWebView.callHandler("handleTileRightBtnH5", JsonUtils.toJson(normalEvent))
            }

        }
    })
    mWebView?.registerHandler("deleteTitleRightBtn", { data, _ ->
        this.removeMenu(closeText)
    })

    mWebView?.registerHandler("utils-operator", { data, _ ->
        parserFunction(data)
    })

    // A toast appears only when saving reports success; a failed save shows nothing.
    mWebView?.registerHandler("saveImage", { data, _ ->
        if (ImageSaver.saveImage(context, data)) {
            showToast("图片保存成功")
        }
    })

    // Keeps mPageParamsMap keyed by the web view's current URL. The old entry is removed first, so
    // a payload that is null or fails to parse leaves no stale parameters for that URL.
    mWebView?.registerHandler("initPageParams", { data, _ ->
        val url = mWebView?.url
        val params = data?.toString()
        LogUtil.e("initPageParams：url = $url")
        LogUtil.e("initPageParams：data = $data")
        url?.let {
            mPageParamsMap.remove(it)
        }

        if (url != null && params != null) {
            // Parse failures are caught and logged, so a malformed payload only skips the put and
            // the handler still returns.
            val model = try {
                Sdk.json().toObject(params, H5Fragment.H5PageParamsModel::class.java)
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }

            if (model != null) {
                mPageParamsMap.put(url, model)
            }
        }

    })


    // Sets isFromH5Back before finish(), so the flag is already true while the fragment closes.
    mWebView?.registerHandler("back") { data, call ->
        isFromH5Back = true
        finish()
    }




    // Answers the page with htmlHeaderJson; getUserInfo in registerHandlers1 returns the same
    // value.
    mWebView?.registerHandler("setParams") { data, call ->
        call.callback(htmlHeaderJson)

    }

    // closePage and saveContracter both finish through the page manager with the same arguments.
    mWebView?.registerHandler("closePage") { data, call ->
        PageManagerImpl.finish(1, this)

    }

    mWebView?.registerHandler("saveContracter") { data, call ->
        PageManagerImpl.finish(1, this)

    }

    // Read during registration rather than inside a handler, so mTag holds the arguments as they
    // are when registerHandlers runs.
    mTag = arguments?.getString("location")

    mWebView?.registerHandler("finishOption") { data, call ->
        showToast("门店信息已完善，请再次保存")
        finish()
    }

    // A non-empty payload is the maximum photo count as a decimal string, e.g. "3" allows three; a
    // null or empty payload falls back to 9.
    mWebView?.registerHandler("UploadDealePhoto") { data, call ->
        val config = UpLoadImjSizeConfig()
        if (data != null && data.isNotEmpty()) {
            config.setPhotoMaxCount(data.toInt())
        } else {
            config.setPhotoMaxCount(9)
        }
        ImagePicker.getInstance().setConfig(config)
        ImagePicker.getInstance().pickImages(context as Activity, ArrayList<String>(), 100)
    }

    mWebView?.registerHandler("UploadVistPhoto") { data, call ->
        val visitPhotoPicker = VisitPhotoPicker()
        visitPhotoPicker.pickPhoto(context, 101)
    }

    // The payload is echoed back as bankIndex next to the scanned card number, and a null payload
    // becomes an empty string.
    mWebView?.registerHandler("UploadBankPhoto") { data, call ->
        OCRservice.scanBankCard(this) {
            val hashMap = HashMap<String, String>()
            hashMap["bankNumber"] = it.cardNo
            hashMap["bankIndex"] = (data?.toString()) ?: ""
            mWebView.callHandler("setUploadBankCard", JsonUtils.toJson(hashMap))
        }
    }

    // Only the ID number from the front-side scan is sent back to the page.
    mWebView?.registerHandler("UploadIdPhoto") { data, call ->
        OCRservice.scanIDCardFront(this) {
            val hashMap = HashMap<String, String>()
            hashMap["idNo"] = it.idNo
            mWebView.callHandler("setUploadIdCard", JsonUtils.toJson(hashMap))
        }
    }

    mWebView?.registerHandler("setScreenLandscape") { data, call ->
        // 程序化设置屏幕为横屏
        if (pageActivity == null || pageActivity!!.getRequestedOrientation() != SCREEN_ORIENTATION_LANDSCAPE) {
            pageActivity?.setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE)
        }
    }
    mWebView?.registerHandler("setScreenPortrait") { data, call ->
        // 程序化设置屏幕为竖屏
        if (pageActivity == null || pageActivity!!.getRequestedOrientation() != SCREEN_ORIENTATION_PORTRAIT) {
            pageActivity?.setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT)
        }
    }

    mWebView?.registerHandler("getNetWorkType") { data, call ->
        call.callback(NetworkTypeUtil.getNetworkType(context))
    }
    // The payload's showBackIcon flag picks between showing and hiding the close button.
    mWebView?.registerHandler("IsWebCloseButtonShow") { data, call ->
        val model = JsonUtils.fromJson(data, H5Fragment.H5PageParamsModel::class.java)
        if (model.showBackIcon) {
            setH5CloseVisible()
        } else {
            setH5CloseGone()
        }
    }
    // An empty or missing payload restores the default state: title bar visible and no top
    // padding. When hide is true, the bar is removed and the parent layout is padded by the status
    // bar height. Invalid JSON is logged and changes nothing.
    mWebView?.registerHandler("setHideNavigationBar") { data, call ->
        if (data == null || data.isEmpty()) {
            titleBar.setTitleBarVisibility(View.VISIBLE)
            mLayoutParent.setPadding(0, 0, 0, 0)
            return@registerHandler
        }
        try {
            val jsonObject = JSONObject(data)
            val hide = jsonObject.optBoolean("hide", false)
            if (hide) {
                mLayoutParent.setPadding(0, ViewUtil.getStatusBarHeight(), 0, 0)
                titleBar.setTitleBarVisibility(View.GONE)
            } else {
                mLayoutParent.setPadding(0, 0, 0, 0)
                titleBar.setTitleBarVisibility(View.VISIBLE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    // The cache is cleared before reloading, so the reload cannot be served from cached resources.
    mWebView?.registerHandler("reloadView") { data, call ->
        mWebView.clearCache(true)
        mWebView.reload()
    }

    mWebView?.registerHandler("reportShare") { data, call ->
        reportShare()
    }

    // A null model falls back to status 0, whereas pkReportShareToCircle passes the raw payload
    // string straight through.
    mWebView?.registerHandler("pkReportShare") { data, call ->
        val model = Sdk.json().toObject(data, WebViewShareUtils.ShareContentModel::class.java)
        WebViewShareUtils.shareContentImg(model?.status ?: 0, mWebView)
    }
    mWebView?.registerHandler("pkReportShareToCircle") { data, call ->
        WebViewShareUtils.shareContentImg(data, mWebView)
    }


}

/**
 * Registers a second set of bridge handlers on the same web view; none of its names repeat those
 * in registerHandlers.
 */
fun H5Fragment.registerHandlers1() {

    mWebView?.registerHandler("hiddenNavBar") { data, call ->
        titleBar.setTitleBarVisibility(View.GONE)
    }

    // A null model leaves the title bar unchanged.
    mWebView?.registerHandler("isHidden") { data, call ->
        val model = Sdk.json().toObject(data, HideModel::class.java)
        model?.let {
            if (it.isHidden) {
                titleBar.setTitleBarVisibility(View.GONE)
            } else {
                titleBar.setTitleBarVisibility(View.VISIBLE)
            }
        }
    }

    // The bar is forced visible first, so setting a title always reveals it; a missing title sets
    // an empty one.
    mWebView?.registerHandler("setNavBarTitle") { data, call ->
        titleBar.setTitleBarVisibility(View.VISIBLE)
        val model = Sdk.json().toObject(data, TitleModel::class.java)
        val title = model?.title ?: ""
        setTitle(title)
    }

    // Looks up the system status_bar_height dimension, converts it with DensityUtil.px2dip and
    // replies {"height": value}. If anything throws, the exception is logged and the page gets no
    // callback.
    mWebView?.registerHandler("getStatusBarInfo") { data, call ->
        try {
            val resourceId = Sdk.app().resources.getIdentifier("status_bar_height", "dimen", "android")
            val ddd = Sdk.app().resources.getDimension(resourceId)
            val height = DensityUtil.px2dip(context, ddd)
            val hashMap = HashMap<String, String>()
            hashMap["height"] = height.toString()
            call.callback(JsonUtils.toJson(hashMap))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Prefills the plate dialog with the payload's carCard, or an empty string if absent, and
    // returns the dialog's result to the page through the callback.
    mWebView?.registerHandler("openCarCardModal") { data, call ->
        val model = Sdk.json().toObject(data, CarCardModel::class.java)
        val carCard = model?.carCard ?: ""
        showCarPlateSelectDialog(carCard) {
            call.callback(it)
        }
    }


    mWebView?.registerHandler("closeWebView") { data, call ->
        PageManagerImpl.finish(1, this)
    }

    mWebView?.registerHandler("getUserInfo") { data, call ->
        call.callback(htmlHeaderJson)
    }

    mWebView?.registerHandler("openLogin") { data, call ->
        gotoLogin()
    }

    // Posts the logout event before finishing through the page manager.
    mWebView?.registerHandler("closeAccount") { data, call ->
        postLogoutSuccessEvent()
        PageManagerImpl.finish(2, this)
    }
    // The shown code replies only from onSuccess; null fields are sent as empty strings.
    mWebView?.registerHandler("getCarInfo") { data, call ->
        val response = HashMap<String, String>()
        httpPost<CarItemModel> {
            setParams(QueryDefCardParam())
            onSuccess {
                response["carNo"] = it.frameNum ?: ""
                response["carNum"] = it.plateNum ?: ""
                response["carBrand"] = it.vehicleBrand ?: ""
                call.callback(JsonUtils.toJson(response))
            }
        }

    }
    // Type "1" posts the Pri event and any other type posts the Home event; a null model posts
    // neither, and the page finishes in every case.
    mWebView?.registerHandler("agreeProtocolMethod"){data, call->
        val model=Sdk.json().toObject(data,AgreementModel::class.java)
        model?.let {
            if(model.type=="1"){
                postPriLookFinishEvent()
            }else{
                postHomeLookFinishEvent()
            }
        }
        finish()
    }
}

/**
 * Shares the URL this fragment was opened with, under a fixed title and text, through the
 * dialog-based share. Nothing happens when pageActivity is null, and the lambda shows a toast on
 * success.
 */
fun H5Fragment.reportShare(){
    val url=arguments?.getString("url")?:""
    val title="“我的北斗2018”年度报告"
    val content="这里有一份你的2018北斗年度报告，请查收！"
    pageActivity?.let {
        ShareUtil.shareWebPageWithDialog(it, url,title,content,R.drawable.share_icon_report){
            showToast("分享成功")
        }
    }
}
