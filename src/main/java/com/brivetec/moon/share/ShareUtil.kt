/*
 * Sends text, images, music, video, web pages and mini programs to WeChat through its open SDK,
 * either to a scene the caller passes or through a ShareAlert that offers the chat session and
 * timeline scenes. initXWShare must run first, because it creates and registers the single IWXAPI
 * that every public share method uses for the install check and for sending. Each public method
 * builds a WXMediaMessage in a private helper, hands it to api.sendReq and stores its success and
 * failure callbacks in one shared pair of fields, so a later share replaces the callbacks of an
 * earlier one. Results come back through onResp, which finishes the activity and then passes the
 * response to dispatchResp, where the error code picks the listener.
 */
package com.brivetec.moon.share

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast
import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.sdk.ComponentsInstaller
import com.brivetec.moon.share.uikit.ShareAlert
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXMusicObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

@Suppress("unused")
object ShareUtil {
    /**
     * Edge length in pixels of the square thumbnails that createScaledBitmap makes for web page,
     * mini program and image shares; a 400x300 picture becomes 150x150, so the aspect ratio is not
     * kept. Music and video shares attach the decoded drawable without this scaling.
     */
    private var thumbSize = 150
    /**
     * Set only by initXWShare and kept across every share. dispatchResp calls it with true for
     * error code 0 and with false for every other code, a null response included.
     */
    private var onCountListener: ((Boolean) -> Unit)? = null
    /**
     * Declared lateinit, so calling any share method or abortIfNotInstalled before initXWShare
     * throws UninitializedPropertyAccessException.
     */
    lateinit var api: IWXAPI
    /**
     * Callbacks of the most recent share call. Each public share method overwrites both, storing
     * null when the caller passes none, and dispatchResp reads them when a result is dispatched.
     */
    private var onSuccessListener: ((String) -> Unit)? = null
    private var onFailListener: ((String) -> Unit)? = null

    fun onReq(baseReq: BaseReq?) {

    }

    /**
     * 在获取到处理结果后
     */

    private fun dispatchResp(resp: BaseResp?) {
        // The codes match BaseResp.ErrCode: 0 is OK, -2 is user cancel, -4 is auth denied and -5
        // is unsupported. A null resp makes errCode null and lands in the else branch, as does any
        // other code such as -1.
        when (resp?.errCode) {
            0 -> {
                onSuccessListener?.invoke("发送成功")
                onCountListener?.invoke(true)
            }
            -2 -> {
                onFailListener?.invoke("发送取消")
                onCountListener?.invoke(false)
            }
            -4 -> {
                onFailListener?.invoke("拒绝")
                onCountListener?.invoke(false)
            }
            -5 -> {
                onFailListener?.invoke("不支持错误")
                onCountListener?.invoke(false)
            }
            else -> {
                onFailListener?.invoke("发送返回")
                onCountListener?.invoke(false)
            }
        }
    }

    /**
     * Must run before any other method here. The environment is installed first, then the IWXAPI
     * is created and registered with the same appId, and last the count listener is stored;
     * passing null clears a listener set by an earlier call.
     */
    fun initXWShare(appId: String, context: Context, onCountListener: ((Boolean) -> Unit)? = null) {
        ComponentsInstaller.installEnvironment(context)
        api = WXAPIFactory.createWXAPI(context, appId)
        api.registerApp(appId) //注册到微信
        this.onCountListener = onCountListener
    }

    /**
     * 分享文本信息
     */
    fun shareTextNoDialog(context: Context,
                          content: String,
                          type: Int,
                          onFailListener: ((String) -> Unit)? = null,
                          onSuccessListener: ((String) -> Unit)? = null) {
        shareTextInternal(content, type)
        // When WeChat is missing, this returns before the callbacks are stored, so the listeners
        // of the previous share stay in place.
        if (abortIfNotInstalled(context)) return
        this.onSuccessListener = onSuccessListener
        this.onFailListener = onFailListener
    }

    fun shareTextWithDialog(context: Context,
                            content: String,
                            onFailListener: ((String) -> Unit)? = null,
                            onSuccessListener: ((String) -> Unit)? = null) {
        if (abortIfNotInstalled(context)) return
        // The first callback shares to the chat session scene and the second to the timeline
        // scene. The listeners below are stored once showAlert returns.
        ShareAlert.showAlert(context, null, {
            shareTextInternal(content, SendMessageToWX.Req.WXSceneSession)
            false
        }, {
            shareTextInternal(content, SendMessageToWX.Req.WXSceneTimeline)
            false
        })
        this.onSuccessListener = onSuccessListener
        this.onFailListener = onFailListener
    }

    /**
     * 分享图片资源
     * 注意：需要提前注册微信id才进行调用
     */
    fun shareImgNoDialog(context: Context,
                         drawableId: Int,
                         type: Int,
                         onFailListener: ((String) -> Unit)? = null,
                         onSuccessListener: ((String) -> Unit)? = null
    ) {
        // The drawable is decoded from the CommonSdk.app() resources, then sent as a full image
        // together with a thumbSize-square thumbnail.
        if (abortIfNotInstalled(context)) return
        shareImgResInternal(drawableId, type)
        this.onSuccessListener = onSuccessListener
        this.onFailListener = onFailListener
    }

    /**
     * 弹窗选择会话或朋友圈后分享图片资源
     * 注意：需要提前注册微信id才进行调用
     */
    fun shareImgWithDialog(context: Context,
                           drawableId: Int,
                           onFailListener: ((String) -> Unit)? = null,
                           onSuccessListener: ((String) -> Unit)? = null
    ) {
        if (abortIfNotInstalled(context)) return
        ShareAlert.showAlert(context, null, {
            shareImgResInternal(drawableId, SendMessageToWX.Req.WXSceneSession)
            false
        }, {
            shareImgResInternal(drawableId, SendMessageToWX.Req.WXSceneTimeline)
            false
        })
        this.onSuccessListener = onSuccessListener
        this.onFailListener = onFailListener
    }

    /**
     * 分享图片
     */
    fun shareImgNoDialog(
        context: Context, bitmap: Bitmap,
        type: Int,
        onFailListener: ((String) -> Unit)? = null,
        onSuccessListener: ((String) -> Unit)? = null
    ) {
        if (abortIfNotInstalled(context)) return
        // shareImgInternal recycles bitmap once it has made the thumbnail, so the caller must not
        // draw or reuse the bitmap after this call.
        shareImgInternal(bitmap, type)
        this.onSuccessListener = onSuccessListener
        this.onFailListener = onFailListener
    }

    fun shareImgWithDialog(
        context: Context,
        bitmap: Bitmap,
        status: Int?=0,
        onFailListener: ((String) -> Unit)? = null,
        onSuccessListener: ((String) -> Unit)? = null
    ) {
        if (abortIfNotInstalled(context)) return
        // status is passed to ShareAlert as given, defaulting to 0, while the other dialog methods
        // pass null. Both callbacks share the same bitmap, and the first send recycles it.
        ShareAlert.showAlert(context, status, {
            shareImgInternal(bitmap, SendMessageToWX.Req.WXSceneSession)
            false
        }, {
            shareImgInternal(bitmap, SendMessageToWX.Req.WXSceneTimeline)
            false
        })
        this.onSuccessListener = onSuccessListener
        this.onFailListener = onFailListener
    }

    /**
     * 分享音乐
     */
    fun shareMusicNoDialog(
            context: Context,
            musicUrl: String,
            title: String,
            desc: String,
            drawableId: Int,
            type: Int,
            onFailListener: ((String) -> Unit)? = null,
            onSuccessListener: ((String) -> Unit)? = null
    ) {
        if (abortIfNotInstalled(context)) return
        // The thumbnail for this share is the decoded drawable at full size; it is not scaled to
        // thumbSize.
        shareMusicInternal(musicUrl, title, desc, drawableId, type)
        this.onSuccessListener = onSuccessListener
        this.onFailListener = onFailListener
    }

    fun shareMusicWithDialog(
            context: Context,
            musicUrl: String,
            title: String,
            desc: String,
            drawableId: Int,
            onFailListener: ((String) -> Unit)? = null,
            onSuccessListener: ((String) -> Unit)? = null
    ) {
        if (abortIfNotInstalled(context)) return
        ShareAlert.showAlert(context, null, {
            shareMusicInternal(musicUrl, title, desc, drawableId, SendMessageToWX.Req.WXSceneSession)
            false
        }, {
            shareMusicInternal(musicUrl, title, desc, drawableId, SendMessageToWX.Req.WXSceneTimeline)
            false
        })
        this.onSuccessListener = onSuccessListener
        this.onFailListener = onFailListener
    }


    fun shareVideoNoDialog(
            context: Context,
            videoUrl: String,
            title: String,
            desc: String,
            drawableId: Int,
            type: Int,
            onFailListener: ((String) -> Unit)? = null,
            onSuccessListener: ((String) -> Unit)? = null
    ) {
        if (abortIfNotInstalled(context)) return
        shareVideoInternal(videoUrl, title, desc, drawableId, type)
        this.onSuccessListener = onSuccessListener
        this.onFailListener = onFailListener
    }

    fun shareVideoWithDialog(
            context: Context,
            videoUrl: String,
            title: String,
            desc: String,
            drawableId: Int,
            onFailListener: ((String) -> Unit)? = null,
            onSuccessListener: ((String) -> Unit)? = null
    ) {
        if (abortIfNotInstalled(context)) return
        ShareAlert.showAlert(context, null, {
            shareVideoInternal(videoUrl, title, desc, drawableId, SendMessageToWX.Req.WXSceneSession)
            false
        }, {
            shareVideoInternal(videoUrl, title, desc, drawableId, SendMessageToWX.Req.WXSceneTimeline)
            false
        })
        this.onSuccessListener = onSuccessListener
        this.onFailListener = onFailListener
    }

    /**
     * 分享网页
     */

    fun shareWebPageNoDialog(
            context: Context,
            url: String,
            title: String,
            desc: String,
            id: Int,
            type: Int,
            onFailListener: ((String) -> Unit)? = null,
            onSuccessListener: ((String) -> Unit)? = null
    ) {
        if (abortIfNotInstalled(context)) return
        // id is the drawable resource used for the thumbnail, the same role drawableId has in
        // shareWebPageWithDialog.
        shareWebPageInternal(url, title, desc, id, type)
        this.onSuccessListener = onSuccessListener
        this.onFailListener = onFailListener

    }

    fun shareWebPageWithDialog(
            context: Context,
            url: String,
            title: String,
            desc: String,
            drawableId: Int,
            onFailListener: ((String) -> Unit)? = null,
            onSuccessListener: ((String) -> Unit)? = null
    ) {
        if (abortIfNotInstalled(context)) return
        ShareAlert.showAlert(context, null, {
            shareWebPageInternal(url, title, desc, drawableId, SendMessageToWX.Req.WXSceneSession)
            false
        }, {
            shareWebPageInternal(url, title, desc, drawableId, SendMessageToWX.Req.WXSceneTimeline)
            false
        })
        this.onSuccessListener = onSuccessListener
        this.onFailListener = onFailListener

    }

    /**
     * The scene is always WXSceneSession, and no dialog is offered. webPageUrl is set next to the
     * mini program fields; miniProgramType defaults to 0 and withShareTicket to false.
     */
    fun shareMiniProgram(context: Context,webPageUrl: String, title: String,
                         desc: String, drawableId: Int,
                         userName: String, path: String, miniProgramType: Int = 0,
                         withShareTicket: Boolean = false,
                         onFailListener: ((String) -> Unit)? = null,
                         onSuccessListener: ((String) -> Unit)? = null) {
        if (abortIfNotInstalled(context)) return
        val mini = WXMiniProgramObject()
        mini.webpageUrl = webPageUrl
        mini.miniprogramType = miniProgramType
        // 小程序原始id
        mini.userName = userName
        // 拉取小程序的path
        mini.path = path
        mini.withShareTicket = withShareTicket
        val mediaMsg = WXMediaMessage(mini)
        mediaMsg.title = title
        mediaMsg.description = desc
        val thumb = BitmapFactory.decodeResource(CommonSdk.app()?.resources, drawableId)
        // 设置小程序的缩略图
        val thumbBmp = Bitmap.createScaledBitmap(thumb, thumbSize, thumbSize, true)
        // The full-size decode is freed once the scaled copy exists, and only thumbBmp is passed
        // on to bmpToByteArray.
        thumb.recycle()
        mediaMsg.thumbData = bmpToByteArray(thumbBmp, true)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("miniProgram")
        req.message = mediaMsg
        req.scene = SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
        this.onSuccessListener = onSuccessListener
        this.onFailListener = onFailListener
    }

    /**
     * 分享内部实现
     */
    private fun shareWebPageInternal(
            webPageUrl: String,
            title: String,
            description: String,
            drawableId: Int,
            scene: Int) {
        // Builds the web page message, scales the thumbnail to a thumbSize square, frees the
        // full-size decode and sends the request to the scene given.
        val webpage = WXWebpageObject()
        webpage.webpageUrl = webPageUrl
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = description
        val thumb = BitmapFactory.decodeResource(CommonSdk.app()?.resources, drawableId)
        val thumbBmp = Bitmap.createScaledBitmap(thumb, thumbSize, thumbSize, true)
        thumb.recycle()
        msg.thumbData = bmpToByteArray(thumbBmp, true)  //注意这里传入的是缩略图
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage") //唯一性
        req.message = msg
        req.scene = scene //朋友圈 或者  会话
        api.sendReq(req)
    }

    private fun shareVideoInternal(
            videoUrl: String,
            title: String,
            description: String,
            drawableId: Int,
            scene: Int) {
        val video = WXVideoObject()
        video.videoUrl = videoUrl
        val msg = WXMediaMessage(video)
        msg.title = title
        msg.description = description
        // Unlike the web page path, the decoded bitmap goes to bmpToByteArray directly, with no
        // scaling and no recycle call here.
        val thumb = BitmapFactory.decodeResource(CommonSdk.app().resources, drawableId)
        msg.thumbData = bmpToByteArray(thumb, true)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("video")
        req.message = msg
        req.scene = scene
        api.sendReq(req)
    }

    private fun shareTextInternal(content: String, scene: Int) {
        val textObj = WXTextObject()
        textObj.text = content

        // The text object is attached through mediaObject, and the same content is copied into
        // description.
        val msg = WXMediaMessage()
        msg.mediaObject = textObj
        msg.description = content //分享所展示的内容
        val req = SendMessageToWX.Req()
        // buildTransaction is given a type tag per kind of share: "brivetec" here, and "webpage",
        // "video", "img", "music" and "miniProgram" in the other senders.
        req.transaction = buildTransaction("brivetec") //唯一性
        req.message = msg
        req.scene = scene
        api.sendReq(req)
    }

    private fun shareImgResInternal(drawableId: Int, scene: Int) {
        // Decodes the drawable and delegates, so the decoded bitmap is recycled inside
        // shareImgInternal rather than here.
        val bitmap = BitmapFactory.decodeResource(CommonSdk.app().resources, drawableId)
        shareImgInternal(bitmap, scene)
    }

    private fun shareImgInternal(bitmap: Bitmap, scene: Int) {
        // Both the WXImageObject and the scaled thumbnail are made from bitmap before recycle is
        // called on it.
        val imgObj = WXImageObject(bitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        val thumbBmp = Bitmap.createScaledBitmap(bitmap, thumbSize, thumbSize, true)
        bitmap.recycle()
        msg.thumbData = bmpToByteArray(thumbBmp, true)  // 设置缩略图
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        req.message = msg
        req.scene = scene
        api.sendReq(req)
    }

    /**
     * 分享音乐，这里需要的是一个音乐的链接
     */

    private fun shareMusicInternal(
            musicUrl: String,
            title: String,
            description: String,
            drawableId: Int,
            scene: Int) {
        // Uses the same message and request steps as the video sender, with the transaction tagged
        // "music" and the thumbnail left unscaled.
        val music = WXMusicObject()
        music.musicUrl = musicUrl
        val msg = WXMediaMessage()
        msg.mediaObject = music
        msg.title = title
        msg.description = description
        val thumb = BitmapFactory.decodeResource(CommonSdk.app().resources, drawableId)
        msg.thumbData = bmpToByteArray(thumb, true)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("music")
        req.message = msg
        req.scene = scene
        api.sendReq(req)
    }

    /**
     * 由于此个模块 分享公用 分享 结果回调 故进行统一结果处理
     */
    fun onResp(activity: Activity,baseResp:BaseResp?){
        // The activity is finished first. dispatchResp is not called here but handed to
        // CommonSdk.task().post(300), so the listeners run from that posted task.
        activity.finish()
        CommonSdk.task().post(300) {
            dispatchResp(baseResp)
        }
    }

    /**
     * 未安装微信时提示并返回 true
     */
    private fun abortIfNotInstalled(context: Context): Boolean {
        // isWXAppInstalled is read on the shared api, so initXWShare must already have run. When
        // it returns true, the toast is shown on the given context and callers return without
        // sharing.
        return if (!api.isWXAppInstalled) {
            Toast.makeText(context, "需安装微信才能进行分享", Toast.LENGTH_SHORT).show()
            true
        } else {
            false
        }
    }

}
