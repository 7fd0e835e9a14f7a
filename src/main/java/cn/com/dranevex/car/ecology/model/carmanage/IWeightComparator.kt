package cn.com.dranevex.car.ecology.model.carmanage

/**
 * <p> 权重比较接口 </p>
 *
 */
interface IWeightComparator {
    /**
     * 加权重
     */
    fun addWeight(add : Int)

    /**
     * 减权重
     */
    fun minusWeight(minus : Int)

    /**
     * 设置权重
     */
    fun setWeight(weight : Int)
}
