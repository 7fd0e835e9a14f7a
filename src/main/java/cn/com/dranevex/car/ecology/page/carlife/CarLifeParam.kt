/*
 * Field-less request for the car-life page data that CarFragment.initData sends.
 */
package cn.com.dranevex.car.ecology.page.carlife

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/app/home/carLife")
class CarLifeParam : ApiRequestParam()
