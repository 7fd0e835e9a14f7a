/*
 * Lists the named string dictionaries for mocking. Each constant carries the dictionary name it
 * maps to.
 */
package com.brivetec.moon.sdk.mock

/**
 * 描述：字符串Mock词库类型，dicName为词库名
 */
enum class MockStringDicType(val dicName: String) {

    ID("ids"),

    NAME("names"),

    TITLE("titles"),

    /**
     * dicName does not always follow the constant name, for example ADDRESS uses "address".
     */
    ADDRESS("address"),

    COMPANY("company"),

    PROVINCE("province"),

    CITY("city"),

    CAR_BRAND("car_brand"),

    CAR_SERIES("car_series"),

    CAR_MODEL("car_model")
}
