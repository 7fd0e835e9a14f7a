/*
 * Components start through init(env). The Application overload wraps the app in a
 * DefaultEnvironment and passes it to init(env).
 */
package com.brivetec.moon.sdk

import android.app.Application
import com.brivetec.moon.sdk.common.DefaultEnvironment

/**
 * 组件：所有组件的基类，约定了所有组件的初始化接口
 */
interface IComponent {
    fun init(app: Application) {
        init(DefaultEnvironment(app))
    }

    fun init(env: Environment)
}
