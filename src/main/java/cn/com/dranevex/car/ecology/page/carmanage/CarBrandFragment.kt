package cn.com.dranevex.car.ecology.page.carmanage

/**
 * Display name and value for the "none" choice. Both are strings; keep them in step.
 */
const val NONE_CAR_PARAM_NAME = "无"
const val NONE_CAR_PARAM_VALUE = "-1"
