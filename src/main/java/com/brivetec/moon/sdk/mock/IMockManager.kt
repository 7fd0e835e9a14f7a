/*
 * Shared priority levels for mock sources, plus the sentinel size that mockList takes by default.
 */
package com.brivetec.moon.sdk.mock

const val IMOCKER_PRIORITY_DEF = -88765

const val IMOCKER_PRIORITY_FROM_DB = -1000

const val IMOCKER_PRIORITY_FROM_JSON = -2000

const val IMOCKER_PRIORITY_FROM_MODEL = -3000

const val IMOCKER_SIZE_MASK = -1
