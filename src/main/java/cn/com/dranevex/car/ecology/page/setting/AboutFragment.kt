/*
 * Shows the app's version name from VersionUtils in a text view. When the update row is tapped, it
 * passes the hosting page activity to UpgradeDelegate.init.
 */
package cn.com.dranevex.car.ecology.page.setting

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.util.UpgradeDelegate
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.base.util.VersionUtils
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId

@LayoutContentId(R.layout.fragment_about)
class AboutFragment : PageFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("关于我们")
        requireView().findViewById<TextView>(R.id.versionTv).apply {
            text = "当前版本号：" + VersionUtils.getVersionName()
        }

        requireView().findViewById<RelativeLayout>(R.id.updateRl).setOnClickListener {
            // Runs on each tap, so repeated taps call init again.
            UpgradeDelegate.init(pageActivity)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
