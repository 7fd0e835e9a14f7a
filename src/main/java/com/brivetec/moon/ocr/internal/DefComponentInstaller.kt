/*
 * Loads the named OCR component singletons by reflection and registers each one that can be found
 * with MoonOCR.
 */
package com.brivetec.moon.ocr.internal

import com.brivetec.moon.ocr.IOCRComponent
import com.brivetec.moon.ocr.MoonOCR

internal fun registerComponent(className: String) {
    // Any failure, such as a missing class, no INSTANCE field or a type that is not IOCRComponent,
    // is swallowed, so install registers only the components that resolve.
    try {
        val cls = Class.forName(className)
        val instance = cls.getDeclaredField("INSTANCE").get(null)
        val component = instance as IOCRComponent
        MoonOCR.register(component)
    } catch (e: Exception) {
    }
}

internal fun install() {
    registerComponent("com.brivetec.moon.ocr.id.InternalOCR")
    registerComponent("com.brivetec.moon.ocr.bank.InternalOCR")
    registerComponent("com.brivetec.moon.ocr.wb.bank.InternalOCR")
    registerComponent("com.brivetec.moon.ocr.evrozo.InternalOCR")
}
