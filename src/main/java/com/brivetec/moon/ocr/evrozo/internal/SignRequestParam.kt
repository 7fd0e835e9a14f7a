/*
 * The request posted to MoonTROCR.localSignUrl, with all behaviour inherited from
 * MLApiRequestParam.
 */
package com.brivetec.moon.ocr.evrozo.internal

import com.brivetec.moon.ocr.evrozo.internal.http.MLApiRequestParam

internal class SignRequestParam(url: String) : MLApiRequestParam(url)
