/*
 * Serializable scan parameter whose getOCRType picks the registered component that runs the scan.
 */
package com.brivetec.moon.ocr

import java.io.Serializable

interface MNOCRScanParam : Serializable {
    fun getOCRType(): OCRTypeEnum
}
