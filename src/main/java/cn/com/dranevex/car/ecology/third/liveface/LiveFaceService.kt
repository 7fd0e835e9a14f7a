/*
 * Runs live face verification through two SDKs. startLiveFaceWB is an extension on PageFragment.
 * It packs a TencentTokenDTO into a Bundle and logs into WbCloudFaceVerifySdk. On a successful
 * login it opens the verify activity, and it confirms a passing result with the server through
 * tellServerFaceResult before calling back. init hands the Application to RPSDK, and
 * startLiveFaceAli then starts RPSDK with a verify token and maps the audit outcome to callback
 * codes. On the WeBank path, failures are only logged or shown as toasts, so the caller hears back
 * only after a successful verification.
 */
package cn.com.dranevex.car.ecology.third.liveface

import android.app.Application
import android.os.Bundle
import cn.com.dranevex.car.ecology.common.HomePrefs
import cn.com.dranevex.car.ecology.util.TencentTokenDTO
import cn.com.dranevex.car.ecology.util.tellServerFaceResult
import com.alibaba.security.rp.RPSDK
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.base.util.isDebug
import com.brivetec.moon.sdk.log.LogUtil
import com.webank.facelight.api.WbCloudFaceVerifySdk
import com.webank.facelight.process.FaceVerifyStatus
import unnamed.FaceVerifyResult
import unnamed.LoginCallback
import unnamed.LoginErrorInfo
import unnamed.VerifyResultListener

class LiveFaceService {

    companion object {
        /**
         * The callback code is 0 when the server accepts the face result and 1 when it rejects it;
         * the server's pair is passed through either way. A login failure, a failed verification
         * or a null result never reaches the callback.
         */
        fun PageFragment.startLiveFaceWB(name:String,idNum:String,tencentToken: TencentTokenDTO, callback:(Int, Pair<Boolean, String?>?)->Unit) {
            // Captured so the anonymous listeners below can reach the fragment, because this
            // inside them refers to the listener object.
            val pageFragment = this
            val data = Bundle()
            // Token fields go into InputData by position, together with GRADE mode, so their order
            // must match the InputData constructor.
            data.putSerializable("inputData", WbCloudFaceVerifySdk.InputData(
                tencentToken.faceId, tencentToken.orderNo,
                tencentToken.webankAppId, tencentToken.version, tencentToken.nonce,
                tencentToken.userId, tencentToken.sign, FaceVerifyStatus.Mode.GRADE,
                tencentToken.licence))
            // The display, upload, detection and compare options below are read by the SDK from
            // the same Bundle under fixed keys.
            data.putBoolean("showSuccessPage", true)
            data.putBoolean("showFailPage",true)
            data.putString("colorMode","black")
            data.putBoolean("videoUpload", false)

            data.putBoolean("isDetectCloseEyes",false)
            data.putBoolean("playVoice",true)
            data.putString("compareType", "idCard")
            // Verification starts only from onLoginSuccess, so the verify activity never opens
            // before the SDK login completes.
            WbCloudFaceVerifySdk.getInstance().initCommonSdk(pageFragment.pageActivity, data,
                object : LoginCallback{
                    override fun onLoginSuccess() {
                        WbCloudFaceVerifySdk.getInstance().startVerifyActivity(pageFragment.pageActivity, object : VerifyResultListener{
                            override fun onFinish(verifyResult: FaceVerifyResult?) {
                                if (null != verifyResult) {
                                    if (verifyResult.isSuccess()) {
                                        // 刷脸成功
                                        pageFragment.tellServerFaceResult(name,idNum,tencentToken.orderNo, verifyResult.getSign(), verifyResult.getSimilarity(), true) {
                                            // it.first picks the code. For example, a server pair
                                            // of (false, msg) yields callback(1, (false, msg)).
                                            if (it.first) {
                                                callback(0, it)
                                            } else {
                                                callback(1, it)
                                            }
                                        }
                                    } else {
                                        // 刷脸失败
                                        var error = verifyResult.getError()
                                        if (null != error) {
                                            LogUtil.d(Face_live_tag, "刷脸失败！domain=" + error.getDomain() + " ;code= " + error.getCode()
                                                    + " ;desc=" + error.getDesc() + ";reason=" + error.getReason())
                                            // Only comparison-server errors also log the live rate
                                            // and the similarity score.
                                            if (error.getDomain() == "WBFaceErrorDomainCompareServer") {
                                                LogUtil.d(Face_live_tag, "对比失败，liveRate=" + verifyResult.getLiveRate() + "; similarity=" + verifyResult.getSimilarity())
                                            }
                                        } else {
                                            LogUtil.e(Face_live_tag, "sdk返回error为空！")
                                        }

                                    }

                                } else {
                                    LogUtil.e(Face_live_tag, "sdk返回结果为空！")
                                }
                            }
                        })
                    }

                    override fun onLoginFailed(error: LoginErrorInfo) {
                        // Parameter-domain errors get their own toast; every other login error
                        // domain gets the generic SDK login failure toast.
                        if (error.getDomain() == "WBFaceErrorDomainParams") {
                            pageFragment.showToast("传入参数有误！")
                        } else {
                            pageFragment.showToast("登录刷脸sdk失败！")
                        }
                    }

                })
        }


        /*
        * 阿里刷脸初始化
        * */
        fun init(application: Application) {
            // Must run with the Application before startLiveFaceAli starts RPSDK.
            RPSDK.initialize(application)
        }

        //开始刷脸认证
        fun startLiveFaceAli(pageFragment:PageFragment, name:String,idNum:String,applyCode:String,frontImgKey:String,step:Int,verifyToken:String,ticketId:String, callback:(Int, Pair<Boolean, String>?)->Unit) {
            // RPSDK shows its own verification UI on pageActivity and reports back through
            // onAuditResult.
            RPSDK.start(verifyToken, pageFragment.pageActivity, object : RPSDK.RPCompletedListener {
                override fun onAuditResult(audit: RPSDK.AUDIT, msg: String?, extra: String?) {

                    // A pass reports 0 with a null pair; a fail does not invoke the callback;
                    // other audit states report -1 with a null pair.
                    if (audit == RPSDK.AUDIT.AUDIT_PASS) {
                        //刷脸成功
                        callback(0, null)
                    } else if (audit == RPSDK.AUDIT.AUDIT_FAIL) {
                        //刷脸失败
                        if (isDebug()) {
                            HomePrefs.isFaceCheat
                        }
                    } else {
                        // For any audit state other than pass or fail, the user is first asked to
                        // retry, and -1 is reported after that.
                        pageFragment.showToast("请重新进行人脸识别")
                        callback(-1,null)
                    }
                }
            })
        }

    }
}
