/*
 * Holds an authorization ID that is empty by default and can be set only through Builder.
 */
package com.brivetec.moon.ocr

class OCRConfig {

  var authorizationID: String = ""
    private set

  class Builder {

    private val config = OCRConfig()

    /**
     * Returns the same instance on every call, so a later configAuthorization call still changes
     * it.
     */
    fun build(): OCRConfig {
      return config
    }

    fun configAuthorization(auth: String): Builder {
      config.authorizationID = auth
      return this
    }
  }
}
