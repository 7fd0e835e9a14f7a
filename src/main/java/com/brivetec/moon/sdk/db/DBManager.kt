/*
 * Supplies IDB instances per config and holds a default config and a logging flag.
 */
package com.brivetec.moon.sdk.db

interface DBManager {

    fun getDBInstance(dbConfig: IDB.Config? = null): IDB

    fun setDefaultDBConfig(dbConfig: IDB.Config)

    var logable: Boolean
}
