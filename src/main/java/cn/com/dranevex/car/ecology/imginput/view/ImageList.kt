/*
 * Holds two nullable, process-wide picker change listeners that any code can set or read.
 */
package cn.com.dranevex.car.ecology.imginput.view

import cn.brivetec.moon.imagepicker.iconfig.ImageNewChangeListener

object ImageList {
    var imageNewChangeListener: ImageNewChangeListener? = null
    var imageListChangeListener: ImageNewChangeListener? = null
}
