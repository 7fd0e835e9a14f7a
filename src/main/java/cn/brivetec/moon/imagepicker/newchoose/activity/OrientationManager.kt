/*
 * Persists one integer direction in the private "orientation" preferences file.
 */
package cn.brivetec.moon.imagepicker.newchoose.activity

import android.content.Context

class OrientationManager(val context: Context?) {

    /**
     * Returns 1 both when nothing was saved and when context is null.
     */
    fun getOrientation(): Int = context?.getSharedPreferences("orientation", Context.MODE_PRIVATE)
            ?.getInt("direction", 1)
            ?: 1

    fun setOrientation(direction: Int) {
        val editor = context?.getSharedPreferences("orientation", Context.MODE_PRIVATE)?.edit()
        editor?.putInt("direction", direction)
        editor?.commit()
    }
}
