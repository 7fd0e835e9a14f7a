package com.brivetec.moon.sdk.common

/** 为了能同时享受Activity与Fragment的生命周期，且他们之间本来就是一对多的关系<br></br>
 * 由Fragment调用Activity功能时, 活跃度通常要由Activity与Fragment双方能力决定
 */
interface Interactive {
    /** 是否处于活跃状
     * @return
     */
    var interactive: Boolean
}
