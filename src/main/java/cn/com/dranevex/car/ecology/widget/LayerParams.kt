package cn.com.dranevex.car.ecology.widget

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam
import com.brivetec.moon.sdk.app.base.IKeyValueModel

/**
 * Type is the response type passed to onParse; FormLayerBuilder reads it through reflection.
 */
interface LayerParams<Type> {
    /**
     * 数据请求详情
     * @param value 当前层BaseModel对象对应的Key
     * @param name 当前层BaseModel对象对应的名称
     */
    fun getParams(value: String?, name: String?): ApiRequestParam

    abstract class DataParams<Type> : LayerParams<Type> {
        /**
         * 获取本地数据
         * @param value 当前层BaseModel对象对应的Key
         * @param name 当前层BaseModel对象对应的名称
         */
        abstract fun getData(value: String, name: String): List<IKeyValueModel>
    }

    /**
     * 是否有搜索框
     */
    interface SearchParams<Type> : LayerParams<Type> {
        /**
         * 搜索框的提示语
         */
        val searchHint: String?

        /**
         * 当前层，点击了搜索框
         */
        fun onSearchClick(value: String?, name: String?)
    }

    /**
     * 结果解析
     */
    fun onParse(result: Type): List<IKeyValueModel>

    /**
     * Item 点击效果
     */
    interface OnItemClickParams {
        /**
         * 拦截下级
         * @return true则item点击由用户控制
         */
        fun onItemClickListener(model: IKeyValueModel): Boolean
    }
}
