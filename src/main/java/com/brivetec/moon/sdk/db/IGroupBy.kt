/*
 * Builds a grouping clause, optionally with a HAVING condition, into SQL text.
 */
package com.brivetec.moon.sdk.db

interface IGroupBy {
    fun having(init: IWhere.() -> Unit)

    fun build(): String
}
