/*
 * Extension on PageFragment that posts GetTengXuntokenParam with the logged-in user id and
 * signType "2". successLambda receives the parsed TencentTokenDTO, and runs only on a successful
 * response.
 */
package cn.com.dranevex.car.ecology.third.ocr

import cn.com.dranevex.car.ecology.common.LoginPrefs
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpPost

fun PageFragment.startGetTengXuntoken(successLambda: ((response: TencentTokenDTO) -> Unit)?) {
    httpPost {
        setParams(GetTengXuntokenParam().apply {
            userId = LoginPrefs.getId()
            signType = "2"
        })
        onSuccess { response: TencentTokenDTO ->
            successLambda?.invoke(response)
        }
    }

}
