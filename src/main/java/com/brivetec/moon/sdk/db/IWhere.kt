/*
 * Fluent condition builder where each and/or call joins a nested condition or a
 * column-operator-value comparison, and build renders the SQL text.
 */
package com.brivetec.moon.sdk.db

interface IWhere {

    fun and(where: IWhere): IWhere

    fun and(columnName: String, op: String, value: Any?): IWhere

    fun or(where: IWhere): IWhere

    fun or(columnName: String, op: String, value: Any?): IWhere

    fun expression(expression: String): IWhere

    fun build(): String
}
