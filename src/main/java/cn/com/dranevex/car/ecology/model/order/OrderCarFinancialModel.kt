/*
 * Splits financing entries into two lists, either of which may be null: invalidOrderList for
 * in-progress and validOrderList for finished.
 */
package cn.com.dranevex.car.ecology.model.order

import com.brivetec.moon.sdk.http.common.BaseModel

data class OrderCarFinancialModel(
		//处理中
        val invalidOrderList: List<OrderCarFinancialItemModel>?,
		//已完结
        val validOrderList: List<OrderCarFinancialItemModel>?) : BaseModel()
