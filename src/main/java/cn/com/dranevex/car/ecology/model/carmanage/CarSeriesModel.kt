package cn.com.dranevex.car.ecology.model.carmanage

/**
 * 车系：名称和车系id
 */
class CarSeriesModel(name: String, value: String) : BrandBaseModel(name, value)
