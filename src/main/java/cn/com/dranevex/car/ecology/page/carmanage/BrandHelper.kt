/*
 * Returns the position of the brand group with the given title; first throws
 * NoSuchElementException when no group matches.
 */
package cn.com.dranevex.car.ecology.page.carmanage

import unnamed.BrandGroup

object BrandHelper {

    fun getIndexByTitle(carParamsGroupModelList: List<BrandGroup>, title: String): Int {
        return carParamsGroupModelList.indexOf(carParamsGroupModelList.first { it.title == title })
    }

}
