package com.brivetec.moon.sdk.db

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.brivetec.moon.sdk.db.sqlite.SqlInfoBuilder

/**
 * [IDB] over the platform SQLite; one instance per database name.
 */
class DBImpl private constructor(app: Context, override val dbConfig: IDB.Config) : AbsDB() {

    /**
     * Opened in the app's database directory, private to the app.
     */
    override val database: SQLiteDatabase = app.openOrCreateDatabase(dbConfig.dbName, Context.MODE_PRIVATE, null)

    private val table = TableImpl(this)

    override fun table(): ITable = table

    override fun execute(sqlInfo: ISqlInfo) {
        SqlInfoBuilder.log(sqlInfo.sql)
        // The statement is closed after it runs, even when it throws.
        sqlInfo.buildStatement(database).use { it.execute() }
    }

    override fun execute(sql: String) {
        SqlInfoBuilder.log(sql)
        database.execSQL(sql)
    }

    override fun executeUpdateDelete(sqlInfo: ISqlInfo): Int {
        SqlInfoBuilder.log(sqlInfo.sql)
        return sqlInfo.buildStatement(database).use { it.executeUpdateDelete() }
    }

    /**
     * Runs without bind arguments.
     */
    override fun query(sql: String): Cursor = database.rawQuery(sql, null)

    companion object {
        private val instances = HashMap<String, DBImpl>()

        @Synchronized
        fun getInstance(app: Context, dbConfig: IDB.Config): IDB =
            instances.getOrPut(dbConfig.dbName) { DBImpl(app, dbConfig) }
    }
}
