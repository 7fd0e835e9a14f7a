/*
 * Request parameters for the article-list path: identifying, tgroup, rows (default 7) and an
 * initially empty timestamp, flagged for JSON format.
 */
package cn.com.dranevex.car.ecology.page.carf

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/carFriend/queryArticleList")
class CarFFindParams : ApiRequestParam() {

    var identifying: String? = null
    var tgroup: String? = null
    var rows = 7
    var timestamp = ""

    override fun isUseJsonFormat() = true
}
