/*
 * Splits a URL string at "?" into a page part and a query, and turns the query into a key-to-value
 * map; both public functions trim the string first and treat only the segment right after the
 * first "?" as the query.
 */
package cn.com.dranevex.car.ecology.bridge

import java.io.Serializable

object CRequest {

    /**
     * Builds the map from "&"-separated pairs, so "a?x=1&y=" gives {x="1", y=""}; a repeated key
     * keeps its last value, and a URL with no query gives an empty map.
     */
    fun URLRequest(strURL: String): Map<String, Serializable> {
        val theRequest = HashMap<String, Serializable>()
        val queryString = extractQuery(strURL)
        queryString?.let {
            val parameters = it.split(
                "[&]".toRegex()
            ).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (parameter in parameters) {
                val keyValues = parameter.split(
                    "[=]".toRegex()
                ).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (keyValues.size > 1) {
                    theRequest[keyValues[0]] = keyValues[1]
                } else {
                    if (keyValues.isNotEmpty() && keyValues[0] != "") {//过滤空的key
                        theRequest[keyValues[0]] = ""
                    }
                }
            }
        }

        return theRequest
    }

    /**
     * Returns the text before the first "?", or null when nothing follows it, so "page?" gives
     * null.
     */
    fun UrlPage(strURL: String): String? {
        val trimmedUrl = strURL.trim { it <= ' ' }
        val fieldsURL = trimmedUrl.split("[?]".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        if (trimmedUrl.length > 0 && fieldsURL.size > 1 && fieldsURL[0] != null) {
            return fieldsURL[0]
        }
        return null
    }

    private fun extractQuery(strURL: String): String? {
        val trimmedUrl = strURL.trim { it <= ' ' }
        val fieldsURL = trimmedUrl.split("[?]".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        if (trimmedUrl.length > 1 && fieldsURL.size > 1 && fieldsURL[1] != null) {
            return fieldsURL[1]
        }
        return null
    }
}
