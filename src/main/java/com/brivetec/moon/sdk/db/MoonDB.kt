/*
 * Shared entry point that gets database instances from DBImpl with the current app, falling back
 * to a replaceable default config when none is passed, and registers itself as a component.
 */
package com.brivetec.moon.sdk.db

import android.app.Application
import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.sdk.ComponentsInstaller
import com.brivetec.moon.sdk.Environment
import com.brivetec.moon.sdk.IComponent

object MoonDB : DBManager, IComponent {
    override var logable: Boolean = false
    /**
     * Replaced by setDefaultDBConfig and used only when getDBInstance receives null.
     */
    private var defaultDBConfig: IDB.Config = IDB.Config()

    override fun getDBInstance(dbConfig: IDB.Config?): IDB {
        return DBImpl.getInstance(CommonSdk.app(), dbConfig ?: defaultDBConfig)
    }

    override fun init(app: Application) {
        super<IComponent>.init(app)
    }

    override fun setDefaultDBConfig(dbConfig: IDB.Config) {
        defaultDBConfig = dbConfig
    }

    override fun init(env: Environment) {
        // The environment is installed before this DB component registers itself.
        ComponentsInstaller.installEnvironment(env)
        ComponentsInstaller.installDb(this)
    }
}
