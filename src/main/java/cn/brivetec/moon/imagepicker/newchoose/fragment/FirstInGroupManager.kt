/*
 * Keeps a one-way first-use flag in the private "picker_group" preferences file, true until
 * setFirstIn stores false.
 */
package cn.brivetec.moon.imagepicker.newchoose.fragment

import android.content.Context

class FirstInGroupManager(val context: Context?) {

    fun isFirstIn(): Boolean {
        val sp = context?.getSharedPreferences("picker_group", Context.MODE_PRIVATE)
        // A null context gives false, which skips first-use behaviour.
        return sp?.getBoolean("isFirstIn", true) ?: false
    }

    fun setFirstIn() {
        val preferences = context?.getSharedPreferences("picker_group", Context.MODE_PRIVATE)
        val editor = preferences?.edit()
        editor?.putBoolean("isFirstIn", false)
        editor?.commit()
    }
}
