package com.brivetec.moon.sdk.db.utils

import com.brivetec.moon.sdk.db.converter.ColumnConverterFactory

object ColumnUtils {

    /**
     * The value as stored: a supported field value goes through its converter, anything else is
     * returned as it is.
     */
    fun convert2DbValueIfNeeded(value: Any?): Any? {
        // Null stays null; no converter is looked up for it.
        value ?: return null
        if (!ColumnConverterFactory.isSupportColumnConverter(value.javaClass)) return value
        return ColumnConverterFactory.getColumnConverter(value.javaClass).fieldValue2DbValue(value)
    }
}
