package com.brivetec.moon.sdk.app.base.role

/**
 * Side of a role strategy that follows its container page's lifecycle.
 */
interface LifecycleBridge
