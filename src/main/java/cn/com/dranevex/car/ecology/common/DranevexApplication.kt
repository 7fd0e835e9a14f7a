/*
 * Application base that sets up the app's SDKs at startup. attachBaseContext installs MultiDex
 * through an overridable hook before onCreate runs. onCreate initializes push in every process,
 * then returns early outside the main process, so all other setup happens only in the main one.
 * ImageUploader2's logger config is rebuilt whenever the runtime type changes.
 */
package cn.com.dranevex.car.ecology.common

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.StrictMode

import androidx.multidex.MultiDex

import cn.com.dranevex.car.ecology.common.http.HostConfigs
import cn.com.dranevex.car.ecology.page.PageRegister
import cn.com.dranevex.car.ecology.third.liveface.LiveFaceService
import cn.com.dranevex.car.ecology.third.ocr.OCRservice
import cn.com.dranevex.car.ecology.third.qiniu.QiniuService
import cn.com.dranevex.car.ecology.third.share.ShareService
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jpush.android.api.JPushInterface
import cn.brivetec.component.uploadimg.util.MLBuildType

import com.brivetec.moon.sdk.app.BaseApplication
import com.brivetec.moon.sdk.app.base.RuntimeType
import com.brivetec.moon.sdk.base.util.Utils
import com.brivetec.moon.sdk.base.util.VersionUtils
import com.brivetec.moon.sdk.log.LogUtil
import com.nostra13.universalimageloader.core.assist.ImageScaleType

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer

import unnamed.ImageUploader2
import unnamed.PhotoCompat
import unnamed.SdkConfig
import unnamed.SdkDelegate

/**
 * 项目Application基类
 */
open class DranevexApplication : BaseApplication() {

    /**
     * 初始化图片加载
     */
    fun initImageLoader() {
        // Default options for every ImageLoader display call: RGB_565 halves bitmap memory per
        // pixel compared with ARGB_8888, images are cached in memory and on disk, and EXIF
        // orientation is applied.
        val options = DisplayImageOptions.Builder().run {
            bitmapConfig(Bitmap.Config.RGB_565)//设置图片降低色彩
            cacheInMemory(true)
            cacheOnDisk(true)
            considerExifParams(true)
            imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//设置图片放大方式
            // Each image fades in over 500 milliseconds, and views are cleared first so a recycled
            // view never shows its previous image.
            displayer(FadeInBitmapDisplayer(500))
            resetViewBeforeLoading(true)
            // Loading, empty-URI and failure states all show the same solid colour drawable.
            showImageOnLoading(ColorDrawable(-0x222223))//占位图
            showImageForEmptyUri(ColorDrawable(-0x222223))
            showImageOnFail(ColorDrawable(-0x222223))
            build()
        }
        val config = ImageLoaderConfiguration.Builder(this).run {
            // The disk cache is capped at 500 files, and debug logs are written only in debug
            // builds.
            diskCacheFileCount(500)
            defaultDisplayImageOptions(options)
            if (VersionUtils.isDebug()) {
                writeDebugLogs()
            }
            build()
        }
        ImageLoader.getInstance().init(config)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // be loaded during startup.
        installMultiDex(base)
    }

    open fun installMultiDex(base: Context) {
        //开启dex分包
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
        //初始化极光推送
        JPushInterface.init(this)
        // Push is set up in each process, but every step below runs only in the main process.
        if (!Utils.isMainProcess(this)) {
            return
        }
        JVerificationInterface.init(
            this
        ) { code, result -> LogUtil.e("极光一键登录初始化 code==$code result==$result") }
        //页面注册
        PageRegister.loadPages()
        //网络环境配置
        HostConfigs.init()
        ImageUploader2.initSdk(this)
        initLogger()
        // Rebuilding the logger on each runtime type change keeps ImageUploader2's build type in
        // step with RuntimeType.isRelease.
        RuntimeType.registerChangeCallback {
            initLogger()
        }
        LogUtil.commonTag("CAR_LIFE")

        //图片加载框架
        initImageLoader()
        //OCR识别
        OCRservice.init(this)
        //分享
        ShareService.init(applicationContext)
        //活体检测
        LiveFaceService.init(this)
        //视频直播房间
        QiniuService.init(this)
        // 7.0 拍照问题
        PhotoCompat.setEnabled(true)
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
    }


    /**
     * Configures ImageUploader2: in debug builds it turns on debug mode and picks RELEASE or DEBUG
     * from the current runtime type, while the delegate is set in every build.
     */
    fun initLogger() {
        val builder = SdkConfig.Builder()
        if (VersionUtils.isDebug()) {
            val type = if (RuntimeType.isRelease()) {
                MLBuildType.RELEASE
            } else {
                MLBuildType.DEBUG
            }
            builder.debug(true)
            builder.buildType(type)
        }
        builder.delegate(SdkDelegate())
        ImageUploader2.setConfig(builder.build())
    }

    /**
     * Walks the running app processes and returns the name of the first one whose pid equals pID,
     * or null when none matches.
     */
    fun getAppName(pID: Int): String? {
        var processName: String? = null
        val am = this.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val l = am.runningAppProcesses
        val i = l.iterator()
        val pm = this.packageManager
        while (i.hasNext()) {
            val info = i.next()
            try {
                if (info.pid == pID) {
                    processName = info.processName
                    return processName
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return processName
    }
}
