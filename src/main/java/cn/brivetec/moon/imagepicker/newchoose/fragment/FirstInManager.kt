/*
 * Keeps a one-way first-use flag in the private "picker" preferences file, true until setFirstIn
 * stores false.
 */
package cn.brivetec.moon.imagepicker.newchoose.fragment

import android.content.Context

class FirstInManager(val context: Context?) {

    fun isFirstIn(): Boolean =
            context?.getSharedPreferences("picker", Context.MODE_PRIVATE)
                    ?.getBoolean("isFirstIn", true)
                    ?: false

    fun setFirstIn() {
        val editor = context?.getSharedPreferences("picker", Context.MODE_PRIVATE)?.edit()
        editor?.putBoolean("isFirstIn", false)
        // commit writes synchronously on the calling thread.
        editor?.commit()
    }
}
