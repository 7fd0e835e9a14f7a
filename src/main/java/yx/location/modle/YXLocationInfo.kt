package yx.location.modle

/**
 * 地理位置实体
 */
class YXLocationInfo {

    // 经度
    var longitude: Double? = null

    // 纬度
    var latitude: Double? = null

    // 可信程度半径
    var radius: Float? = null

    // 方向角
    var direction: Float? = null

    // 国家
    var country: String? = null

    // 省
    var province: String? = null

    // 市
    var city: String? = null

    // 城区or县
    var district: String? = null

    // 社区(村镇)
    var town: String? = null

    // 街道
    var street: String? = null

    // 地址
    var address: String? = null

    // 定位实际描述
    var locationDescribe: String? = null

}
