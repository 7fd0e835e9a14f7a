/*
 * Turns web content into a shareable image and hands the bitmap, together with a status value, to
 * ShareUtil's share dialog. The image comes either from drawing the WebView itself into a bitmap
 * or from decoding a base64 image sent as a JSON string.
 */
package cn.com.dranevex.car.ecology.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.Base64
import android.webkit.WebView
import com.brivetec.moon.sdk.app.util.ToastUtil
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.ViewUtil
import com.brivetec.moon.sdk.http.common.BaseModel
import com.brivetec.moon.share.ShareUtil

object WebViewShareUtils {

    /**
     * This is the JSON payload read by the string overload of shareContentImg.
     */
    data class ShareContentModel(
            var base64:String? =null,
            //分享目标，传给分享对话框
            var status:Int? = 0
    ) : BaseModel()


    /**
     * 获取WebView截图
     * @return Bitmap
     */
    fun captureWebViewBitmap(view: WebView):Bitmap {
        /**
         * contentHeight is in page units, so multiplying by scale and adding 0.5 rounds to pixels;
         * for example, 2000 at scale 2.5 gives 5000.
         */
        val height = (view.contentHeight * view.scale+0.5).toInt()
        /**
         * The height is capped at six screen heights to bound the bitmap size, and RGB_565 uses
         * two bytes per pixel with no transparency.
         */
        val maxHeight = ViewUtil.getScreenHeight() * 6
        val realHeight = if (height > maxHeight) { maxHeight } else { height }
        val bm = Bitmap.createBitmap(view.width, realHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(bm)
        view.draw(canvas)
        return bm
    }

    /**
     * 截图并分享
     */
    fun shareContentImg(status: Int,webView: WebView) {
        ShareUtil.shareImgWithDialog(webView.context, captureWebViewBitmap(webView),status)
    }


    /**
     * base64转bitmap并分享
     */
    fun shareContentImg(data:String,webView: WebView) {

        val shareModel:ShareContentModel? = Sdk.json().toObject(data,ShareContentModel::class.java)
        val base64 = shareModel?.base64

        val bitmap = decodeBase64Bitmap(base64)


        // Both a missing base64 field and bytes that are not an image arrive here as null and
        // produce the toast.
        if(bitmap  != null) {
            ShareUtil.shareImgWithDialog(webView.context, bitmap, shareModel?.status)
        }else{
            ToastUtil.show("图片为空")
        }


    }


    fun decodeBase64Bitmap(base64: String?) : Bitmap? {

        if(base64 != null){
            // Base64.decode throws IllegalArgumentException on malformed text, while
            // decodeByteArray returns null when the bytes are not a recognised image format.
            val decodeString = Base64.decode(base64, Base64.DEFAULT)
            return BitmapFactory.decodeByteArray(decodeString, 0, decodeString.size)
        }

        return null

    }
}
