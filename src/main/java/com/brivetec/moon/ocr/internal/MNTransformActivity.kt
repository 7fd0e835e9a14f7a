/*
 * An Activity whose onCreate only calls through to the base class.
 */
package com.brivetec.moon.ocr.internal

import android.app.Activity
import android.os.Bundle

class MNTransformActivity : Activity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
