package com.brivetec.moon.sdk.mock

import com.brivetec.moon.sdk.http.IRequestParams
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass

/**
 * [MockManager]：按优先级从高到低询问阈值内的[Mocker]，取第一份数据。
 * 内置Json文件([MockByFile])与模型注解两种来源
 */
object MoonMock : MockManager {

    private val mockers = CopyOnWriteArrayList<Mocker>()

    private val templateMakers = CopyOnWriteArrayList<TemplateMaker>()

    /**
     * Both thresholds include their bounds and apply to the calls that pass no bounds of their
     * own. By default every priority is accepted.
     */
    private var minPriority = Int.MIN_VALUE

    private var maxPriority = Int.MAX_VALUE

    private var validate = false

    init {
        // Both built-in sources are in place from the first use of MoonMock.
        registerMocker(FileMocker())
        registerMocker(ModelMocker())
    }

    @Synchronized
    override fun registerMocker(mockCreator: Mocker) {
        // Registering the same mocker again changes nothing.
        if (mockers.contains(mockCreator)) return
        mockers.add(mockCreator)
        // Highest priority first, so first() asks in that order. The sort is stable, so equal
        // priorities keep their registration order.
        mockers.sortWith(compareByDescending { it.priority() })
    }

    override fun removeMocker(mockCreator: Mocker) {
        mockers.remove(mockCreator)
    }

    override fun setMinPriorityThreshold(minPriority: Int) {
        this.minPriority = minPriority
    }

    override fun setMaxPriorityThreshold(maxPriority: Int) {
        this.maxPriority = maxPriority
    }

    override fun registerTemplateMaker(maker: TemplateMaker) {
        templateMakers.addIfAbsent(maker)
    }

    override fun removeTemplateMaker(maker: TemplateMaker) {
        templateMakers.remove(maker)
    }

    override fun setValidate(validate: Boolean) {
        this.validate = validate
    }

    override fun validate(): Boolean = validate

    /**
     * Every maker is asked; true when one of them made a template.
     */
    override fun <T : IRequestParams> template(param: T): Boolean =
        templateMakers.fold(false) { made, maker -> maker.template(param) || made }

    /**
     * The thresholds are read at call time, so a later set affects later calls.
     */
    override fun <T : Any> mock(mockId: String?, mockClz: KClass<T>): T? = mock(mockId, mockClz, minPriority, maxPriority)

    override fun <T : Any> mock(mockId: String?, mockClz: KClass<T>, minPriority: Int, maxPriority: Int): T? =
        first(minPriority, maxPriority) { it.mock(mockId, mockClz) }

    override fun <T : Any> mockList(mockId: String?, mockClz: KClass<T>, size: Int): List<T>? =
        mockList(mockId, mockClz, size, minPriority, maxPriority)

    override fun <T : Any> mockList(mockId: String?, mockClz: KClass<T>, size: Int, minPriority: Int, maxPriority: Int): List<T>? =
        first(minPriority, maxPriority) { it.mockList(mockId, mockClz, size) }

    override fun <T : IRequestParams> mockData(param: T): String? = mockData(param, minPriority, maxPriority)

    override fun <T : IRequestParams> mockData(param: T, minPriority: Int, maxPriority: Int): String? =
        first(minPriority, maxPriority) { it.mockData(param) }

    /**
     * The sequence is lazy: mockers are asked one by one, and asking stops at the first non-null
     * result. A min above max matches no mocker and gives null.
     */
    private fun <R> first(minPriority: Int, maxPriority: Int, mock: (Mocker) -> R?): R? =
        mockers.asSequence().filter { it.priority() in minPriority..maxPriority }.mapNotNull(mock).firstOrNull()
}
