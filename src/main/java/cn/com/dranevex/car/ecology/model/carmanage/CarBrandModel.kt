/*
 * Builds a brand entry from a full name and an id, deriving its title and initial from the name;
 * the weight methods are left empty.
 */
package cn.com.dranevex.car.ecology.model.carmanage

import cn.com.dranevex.car.ecology.util.getCharacterLetter

/**
 * For name "A Audi" the title is "Audi"; with no space, indexOf gives -1, so the title is the
 * whole name.
 */
class CarBrandModel(name: String, value: String, obj : CarBrandAttach? = null) : BrandBaseModel(name.substring(1), value), IWeightComparator, Cloneable {
    var indexInArray = -2


    override fun addWeight(add: Int) {

    }

    /**
     * 品牌id
     */
    val id = value

    /**
     * 品牌名称
     */
    val title = name.substring(name.indexOf(' ') + 1)

    /**
     * 全称
     */
    val originalName = name

    override fun minusWeight(minus: Int) {

    }

    override fun setWeight(weight: Int) {

    }


    /**
     * 首字母
     */
    val initial = getCharacterLetter(originalName)


    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
