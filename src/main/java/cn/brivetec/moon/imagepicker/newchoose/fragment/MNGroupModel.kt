package cn.brivetec.moon.imagepicker.newchoose.fragment

import cn.brivetec.moon.imagepicker.ibean.IImageBean

import unnamed.BaseGroupModel

/**
 * Count starts at 1, not 0, before any images are assigned.
 */
class MNGroupModel: BaseGroupModel(), Comparable<IGroupModel>, IGroupModel {
    /**
     * 分组ID
     */
    override var headerId: Long = 0L

    /**
     * 展示名称
     */
    override var name: String = ""


    /**
     * 是否选中
     */
    override var isCheck: Boolean = false


    /**
     * 图片数量
     */
    override var count: Int = 1

    /**
     * 图片数据列表
     */
    override var imageBeanList: List<IImageBean> =  ArrayList<IImageBean>()
        set(beanList) {
            // The setter casts to MutableList, so assigning a read-only list such as listOf()
            // throws ClassCastException.
            field = beanList as MutableList<IImageBean>
        }


    /**
     * 示例图
     */
    override var sampleUrl: String = ""

    /**
     * 示例图描述
     */
    override var sampleDescUrl: String? = ""

    /**
     * 图片列表
     */
    override var imageList: List<IImageBean> = emptyList()

    override fun toString(): String {
        return "MNGroupModel(headerId=$headerId, name=$name, isCheck=$isCheck, count=$count, imageBeanList=$imageBeanList, sampleUrl=$sampleUrl, sampleDescUrl=$sampleDescUrl, imageList=$imageList)"
    }

    /**
     * Groups are ordered by headerId. Equal headerIds give 0, so two groups with the
     * same id compare as equal.
     */
    override fun compareTo(other: IGroupModel): Int {
        return this.headerId.compareTo(other.headerId)
    }

}
