/*
 * Callback contract that hands a listener the complete current list of image groups.
 */
package cn.brivetec.moon.imagepicker.iconfig

import cn.brivetec.moon.imagepicker.newchoose.fragment.IGroupModel

interface ImageNewChangeListener {
    fun onImageListChangeListener(groupList: List<IGroupModel>)
}
