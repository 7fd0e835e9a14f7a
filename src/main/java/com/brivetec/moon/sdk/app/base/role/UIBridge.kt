package com.brivetec.moon.sdk.app.base.role

/**
 * Side of a role strategy that takes over its container page's display.
 */
interface UIBridge
