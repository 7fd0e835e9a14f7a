/*
 * The sign call's response; MNLocalScanActivity copies every field except userId into the
 * recognition requests.
 */
package com.brivetec.moon.ocr.evrozo.internal

import java.io.Serializable

internal data class SignModel(
        val orderNo: String?,
        val sign: String?,
        val webankAppId: String?,
        val version: String?,
        val nonce: String?,
        val userId: String?
): Serializable
