/*
 * Checks lists of credit image groups: one returns the name of the first required image still
 * missing, and the other reports whether any image has an uploaded url.
 */
package cn.com.dranevex.car.ecology.imginput.view

import cn.com.dranevex.car.ecology.imginput.model.ImgCreditModel

fun List<ImgCreditModel>.checkResult(): String? {
    this.forEach {
        it.imgList.forEach { im ->
            if (im.require == true) {
                // A single-count item counts as done only with a url, so a local imgPath alone is
                // not enough.
                if (im.count == 1) {
                    if (im.url.isNullOrEmpty()) {
                        return im.name
                    }
                } else {
                    if (im.url.isNullOrEmpty() && im.imgPath.isNullOrEmpty()) {
                        return im.name
                    }
                }
            }
        }
    }
    return null
}

fun List<ImgCreditModel>.hasEdited(): Boolean {
    this.forEach {
        it.imgList.forEach { m ->
            if (!m.url.isNullOrEmpty()) {
                return true
            }
        }
    }
    return false
}
