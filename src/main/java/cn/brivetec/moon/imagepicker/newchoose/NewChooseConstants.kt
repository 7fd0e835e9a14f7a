/*
 * Shared integer identifiers for the picker's fragment screens, plus the request code used for the
 * camera call.
 */
package cn.brivetec.moon.imagepicker.newchoose

public object NewChooseConstants {
    public var IMAGE_LIST_FRAGMENT = 2
    public var IMAGE_DESC_FRAGMENT = 1
    public var SIMPLE_DETAIL_FRAGMENT = 3
    public val GROUP_FRAGMENT = 0
    public var CODE_CALL_CAMERA = 2000;
}
