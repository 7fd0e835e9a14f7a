package com.brivetec.moon.sdk.db.sqlite

import com.brivetec.moon.sdk.db.sql.IOrderBy

class OrderBy(val columnName: String, val desc: Boolean = false) : IOrderBy {

    /**
     * OrderBy("age", true) gives "age" in double quotes followed by DESC.
     */
    override fun toString(): String = "\"$columnName\" ${if (desc) "DESC" else "ASC"}"
}
