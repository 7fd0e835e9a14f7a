package cn.brivetec.moon.imagepicker.newchoose.fragment

import cn.brivetec.moon.imagepicker.ibean.IImageBean

interface IGroupModel : Comparable<IGroupModel> {
    /**
     * 获取当前文件夹的名称
     * @return  String
     */
    var name: String

    /**
     * 判断是否有选中
     * @return  boolean
     */
    var isCheck: Boolean

    /**
     * 当前文件下的集合
     * @return  List<IImageBean>
     */
    var imageBeanList: List<IImageBean>

    /**
     * 获取此集合下的图片总数
     * @return  int
     */
    var count: Int

    /**
     * 获得默认封面本地地址
     * @return  String
     */
    var sampleUrl: String

    /**
     * 获得默认封面患者端图片地址
     */
    var sampleDescUrl: String?

    /**
     * 获得当前文件夹的ID
     * @return  Long
     */
    var headerId :Long

    /**
     * 获取文件夹内的集合
     * @return  List<IImageBean>
     */
    val imageList :List<IImageBean>
        get() {
            // Builds a flat list. A count of 1 yields only the first bean.
            val iImageBeans = ArrayList<IImageBean>()
            if (count == 1) {
                iImageBeans.add(imageBeanList[0])
            } else {
                for (bean in imageBeanList) {
                    // Nested lists are inserted at index 0, so later beans' images come before
                    // earlier ones. The order inside each nested list is kept.
                    iImageBeans.addAll(0, bean.iBeanList)
                }
            }
            return iImageBeans
        }

}
