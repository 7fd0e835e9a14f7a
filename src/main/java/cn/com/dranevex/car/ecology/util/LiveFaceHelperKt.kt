/*
 * Starts a face-liveness check and reports its outcome to the server. startLiveFace posts the
 * name, ID number, stored login id and sign type to get a TencentTokenDTO. On success it passes
 * that token and the caller's callback to LiveFaceService's startLiveFaceWB on the same fragment.
 * tellServerFaceResult posts the image, score and success flag and turns the reply into a (passed,
 * message) pair.
 */
package cn.com.dranevex.car.ecology.util

import cn.com.dranevex.car.ecology.common.LoginPrefs
import cn.com.dranevex.car.ecology.third.liveface.LiveFaceService
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpPost

private fun startLiveFaceWithToken(fragment: PageFragment, name: String, idNum: String, dto: TencentTokenDTO, callback: (Int, Pair<Boolean, String?>?) -> Unit) {
    //start face
    with(LiveFaceService) {
        fragment.startLiveFaceWB(name, idNum, dto, callback)
    }
}

fun PageFragment.startLiveFace(name: String = "", idNum: String = "", signType: String, callback: (Int, Pair<Boolean, String?>?) -> Unit) {
    httpPost {
        setParams(GetIdentifyTokenParam().also {
            it.name = name
            it.identificationNumber = idNum
            it.userId = LoginPrefs.getId()
            it.signType = signType
        })
        onSuccess { dto: TencentTokenDTO ->
            //start face
            startLiveFaceWithToken(this@startLiveFace, name, idNum, dto, callback)
        }
    }
}

fun PageFragment.tellServerFaceResult(name: String, idNum: String, orderNo: String? = "", image: String? = "", faceScore: String? = "", success: Boolean? = false, callback: ((Pair<Boolean, String?>) -> Unit)?) {
    httpPost {
        setBackgroundWork(true)
        setParams(SubmitLivingDataParam().also {
            it.image = image
            it.name = name
            it.idNo = idNum
            it.faceScore = faceScore
            it.success = success
        })
        onSuccess { result: FaceDetectData ->
            when (result.faceResult) {
                1 -> callback?.invoke(Pair(true, result.faceResultText ?: "请求成功")) //活体成功返回1
                else -> callback?.invoke(Pair(false, result.faceResultText ?: "请求失败")) //活体失败返回其它
            }
        }
        // Request errors also end as false, carrying the error message when there is one.
        onError { msg, _ -> callback?.invoke(Pair(false, msg ?: "请求失败")) }
    }
}
