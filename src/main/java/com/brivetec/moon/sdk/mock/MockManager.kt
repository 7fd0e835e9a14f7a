/*
 * Declares a registry of Mocker and TemplateMaker instances that answers IMocker and TemplateMaker
 * calls by delegating to them. Priority thresholds and a validate flag can be set on it.
 */
package com.brivetec.moon.sdk.mock

/**
 * 描述：MockManager 是负责管理具体的数据Mock创建工具类，是受托人而不是实现者
 */
interface MockManager : IMocker,TemplateMaker {

    fun registerMocker(mockCreator: Mocker)

    fun removeMocker(mockCreator: Mocker)

    fun setMinPriorityThreshold(minPriority: Int)

    fun setMaxPriorityThreshold(maxPriority: Int)

    fun registerTemplateMaker(maker: TemplateMaker)

    fun removeTemplateMaker(maker: TemplateMaker)

    fun setValidate(validate: Boolean)

    fun validate(): Boolean

}
