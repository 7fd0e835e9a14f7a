/*
 * Activity that shows the agreement dialog layout and makes its description text respond to link
 * taps.
 */
package cn.com.dranevex.car.ecology.page.home

import android.app.Activity
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.TextView
import cn.com.dranevex.car.ecology.R

class HomeAgDiallog : Activity() {

    val keysList = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_home_agreement)

        keysList.add("《协议》")
        val textDesc = findViewById<TextView>(R.id.text_dialog_desc)
        // LinkMovementMethod lets clickable spans in this text receive taps; without it they
        // render but do nothing.
        textDesc.movementMethod = LinkMovementMethod.getInstance()
    }
}
