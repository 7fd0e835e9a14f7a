/*
 * Builds the text of an SQL WHERE clause by adding clauses to an ordered list and joining them.
 * Each and/or call turns a column, an operator and a value into one clause through the operator
 * table in the companion object. The connector is added only when a clause already exists. Values
 * are converted and their single quotes doubled for text, null becomes NULL, and the result is
 * written quoted straight into the text. A nested builder goes in parentheses through its
 * toString, which calls build.
 */
package com.brivetec.moon.sdk.db.sqlite

import com.brivetec.moon.sdk.db.IWhere
import com.brivetec.moon.sdk.db.converter.ColumnConverterFactory
import com.brivetec.moon.sdk.db.utils.ColumnUtils

open class WhereBuilder : IWhere {


    /**
     * Clauses in call order. Every clause after the first carries its own leading connector, so
     * build joins them with an empty separator.
     */
    private val conditions = ArrayList<String>()


    override fun and(columnName: String, op: String, value: Any?): IWhere {
        // A collection is spread into several values for IN, NOT IN and BETWEEN. Any other value,
        // null included, becomes a one-element list.
        var expression = buildClause(op, columnName, if (value is Collection<*>) value.toList() else listOf(value))
        if (!conditions.isEmpty()) {
            expression = " ${"AND"} $expression"
        }

        // buildClause returns null for an operator missing from OPTION_MAP, so the !! throws here
        // for such an operator.
        conditions.add(expression!!)
        return this
    }

    override fun build(): String {
        val whereSql = conditions.joinToString("")
        SqlInfoBuilder.log(whereSql)
        return whereSql
    }

    override fun expression(expression: String): IWhere {
        conditions.add(" $expression")
        return this
    }

    override fun or(columnName: String, op: String, value: Any?): IWhere {
        var expression = buildClause(op, columnName, if (value is Collection<*>) value.toList() else listOf(value))
        if (!conditions.isEmpty()) {
            expression = " ${"OR"} $expression"
        }
        conditions.add(expression!!)
        return this
    }

    override fun toString(): String {
        return build()
    }

    override fun and(where: IWhere): IWhere {
        // With no earlier clauses the nested text is added as "  (...)". Otherwise it is added as
        // " AND (...)".
        return expression("${
        if (conditions.size == 0) " " else "AND "}(${where.toString()})"
        )
    }

    override fun or(where: IWhere): IWhere {
        return expression("${
        if (conditions.size == 0) " " else "OR "}(${where.toString()})"
        )
    }

    private companion object {
        val OPTION_MAP: Map<String, Option> by lazy {
            val optionMap = HashMap<String, Option>()
            optionMap[">"] = Option(op1 = ">")
            optionMap["<"] = Option(op1 = "<")
            optionMap[">="] = Option(op1 = ">=")
            optionMap["<="] = Option(op1 = "<=")
            // Option.get has already turned null into the string NULL, so and("a", "=", null)
            // yields " a IS NULL " rather than a comparison.
            optionMap["="] = Option(null, { name, values ->
                "$name ${if (values[0] == "NULL") "IS NULL" else "= '${values[0]}'"}"
            })
            // "==" shares the same Option as "=", so both operators produce identical SQL.
            optionMap["=="] = optionMap["="]!!
            optionMap["!="] = Option(null, { name, values ->
                "$name ${if (values[0] == "NULL") "IS NOT NULL" else "<> '${values[0]}'"}"
            })
            optionMap["LIKE"] = Option("LIKE")
            // Reads two values, so the caller must pass a collection of at least two. For example,
            // listOf(1, 5) on x gives "x BETWEEN '1' AND '5'".
            optionMap["BETWEEN"] = Option(null, { name, values ->
                "$name BETWEEN '${values[0]}' AND '${values[1]}'"
            })
            optionMap["IN"] = Option(null, { name, values ->
                var sqlXX = "$name IN ( "
                for ((index, value) in values.withIndex()) {
                    // For values [1, 2] on id, this loop builds "id IN ( '1', '2' )".
                    sqlXX += if (index == 0) "'${value}'" else ", '${value}'"
                }
                "$sqlXX )"
            })
            optionMap["NOT IN"] = Option(null, { name, values ->
                var sqlXX = "$name NOT IN ( "
                for ((index, value) in values.withIndex()) {
                    sqlXX += if (index == 0) "'${value}'" else ", '${value}'"
                }
                "$sqlXX )"
            })
            optionMap
        }

        /**
         * 创建 条件
         * @param op 操作符号
         * @param columnName 条件名
         * @param values 条件的值
         * @return  创建 条件后的语句
         */

        fun buildClause(op: String, columnName: String, values: List<Any?>): String? {

            // The operator is upper-cased before lookup, so "like" and "in" match their table
            // entries.
            return OPTION_MAP[op.toUpperCase()]?.let {
                it.get(columnName, values)
            }
        }


        class Option(
                val op1: String? = null,
                val opt: ((columnName: String, values: List<Any>) -> String)? = null) {

            operator fun get(name: String, value: List<Any?>): String {
                var result = ""
                // Works on a copy, which leaves the isEmpty check on the original list further
                // down unaffected by the replacements.
                val values = value.toMutableList()

                //如果使用了赋值 去除引号,防止关键字破坏sql
                for (i in 0 until values.size) {
                    if (values[i] == null) {
                        values[i] = "NULL"
                    } else {
                        val valueTemp = ColumnUtils.convert2DbValueIfNeeded(values[i])
                        // Quote doubling applies only when the converted value maps to a TEXT
                        // column. For example, O'Brien becomes O''Brien.
                        if (ColumnDbType.TEXT == ColumnConverterFactory.getColumnConverter(valueTemp!!.javaClass).columnType) {
                            val s = values[i] as String
                            if (s.contains('\'')) {
                                values[i] = s.replace("'", "''")
                            }
                        }
                    }
                }

                //如果 自定义规则
                if (opt != null) {
                    val builderValue = opt.invoke(name, values as MutableList<Any>)
                    // The output is padded with a space on each side, so joined clauses stay
                    // apart.
                    result = " $builderValue "
                } else if (op1 != null) {
                    //如果没有值
                    result = if (value.isEmpty()) {
                        " $name + $op1 "
                    } else {
                        " $name $op1 '${values[0]}' "
                    }
                }
                return result
            }
        }
    }


}
