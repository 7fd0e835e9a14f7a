/*
 * One page of TabProductItem results with paging counters; every field is nullable and defaults to
 * null.
 */
package cn.com.dranevex.car.ecology.page.home

import com.brivetec.moon.sdk.http.common.BaseModel

data class TabProductBean(
    val data: List<TabProductItem>? = null,
    val currentPage: Int? = null,
    val totalPage: Int? = null,
    val recordsTotal: Int? = null
) : BaseModel()
