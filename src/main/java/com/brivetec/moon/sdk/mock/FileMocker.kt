package com.brivetec.moon.sdk.mock

import com.alibaba.fastjson.JSON
import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.sdk.http.IRequestParams
import java.io.File
import kotlin.reflect.KClass

/**
 * 按[MockByFile]标记的Json文件(assets或磁盘)造数据；没有标记的类不处理
 */
internal class FileMocker : Mocker {

    override fun priority(): Int = IMOCKER_PRIORITY_FROM_JSON

    override fun <T : Any> mock(mockId: String?, mockClz: KClass<T>): T? =
        read(mockClz.java)?.let { JSON.parseObject(it, mockClz.java) }

    /**
     * The file holds an array; a size of 0 or more keeps that many items.
     */
    override fun <T : Any> mockList(mockId: String?, mockClz: KClass<T>, size: Int): List<T>? =
        read(mockClz.java)?.let { JSON.parseArray(it, mockClz.java) }?.let { if (size < 0) it else it.take(size) }

    /**
     * The file's text, for a request class marked with [MockByFile].
     */
    override fun <T : IRequestParams> mockData(param: T): String? = read(param.javaClass)

    private fun read(clz: Class<*>): String? {
        // A class without MockByFile gives null, so MoonMock moves on to the next mocker.
        val mark = clz.getAnnotation(MockByFile::class.java) ?: return null
        return if (mark.isAssets) {
            // isAssets reads filePath from the app's assets, otherwise from disk; use closes the
            // reader either way.
            CommonSdk.app().assets.open(mark.filePath).bufferedReader().use { it.readText() }
        } else {
            // A missing file throws out of the mock call.
            File(mark.filePath).readText()
        }
    }
}
