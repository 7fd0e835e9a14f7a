/*
 * Shows a profile form with avatar, nickname, signature and address rows. onViewCreated reads
 * initial values from the fragment arguments, caches them in the three fields and fills the
 * matching CommonFormView rows. Tapping a row opens a named page and passes the cached value in a
 * Bundle. The three @Event handlers take updated values, overwrite the cached field and refresh
 * the row, so the next tap forwards the latest value. Because every handler calls requireView(),
 * it throws if an event arrives while no view exists.
 */
package cn.com.dranevex.car.ecology.page.person

import android.os.Bundle
import android.view.View
import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.widget.form.CommonFormView
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.base.util.onClick
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.brivetec.moon.sdk.event.Event

@LayoutContentId(R.layout.fragment_user_info)
class UserInfoFragment : PageFragment() {


    /**
     * Null only before onViewCreated; from then on a missing value is stored as an empty string.
     */
    private var headUrl : String? = null


    private var mNikeName : String? = null

    private var signature : String? = null

    @Event(10023)
    private fun saveHeadName(bundle: Bundle) {
        // A Bundle without "head" stores "" rather than null.
        headUrl = bundle.getString("head")?:""
        requireView().findViewById<CommonFormView>(R.id.photo).setRightImg(bundle.getString("head")?: "")
    }
    
    @Event(10020)
    private fun saveNikeName(bundle: Bundle) {
        mNikeName = bundle.getString("nike")?:""
        val nikeView = requireView().findViewById<CommonFormView>(R.id.nikeName)
        nikeView.setTitleValue(bundle.getString("nike")?: "")
    }

    @Event(10021)
    private fun saveSignName(bundle: Bundle) {
        signature = bundle.getString("sign")?:""
        val signatureView = requireView().findViewById<CommonFormView>(R.id.personalSignature)
        signatureView.setTitleValue(bundle.getString("sign")?: "")
    }

    fun setClicks() {

        requireView().findViewById<CommonFormView>(R.id.photo).onClick {
            val bun = Bundle()
            bun.putString("head", headUrl)
            gotoPage("userHead", bun)
        }

        requireView().findViewById<CommonFormView>(R.id.nikeName).onClick {
            val bun = Bundle()
            bun.putString("nike", mNikeName)
            gotoPage("userNike", bun)
        }
        requireView().findViewById<CommonFormView>(R.id.personalSignature).onClick {
            val bun = Bundle()
            bun.putString("signature", signature)
            gotoPage("userSign", bun)
        }
        requireView().findViewById<CommonFormView>(R.id.address).onClick {
            gotoPage("addressManage")
        }

    }

      override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        headUrl = arguments?.getString("headUrl")?:""
        mNikeName = arguments?.getString("nike")?: ""
        signature = arguments?.getString("signature")?: ""
        titleBar.setTitleBarVisibility(View.VISIBLE)
          setTitle("个人消息")

        // Arguments without "headUrl" give "" and so show the bundled default head image.
        if (headUrl.isNullOrEmpty()) {
            requireView().findViewById<CommonFormView>(R.id.photo).setRightImg(R.mipmap.ic_head_large)
        } else {
            headUrl?.let { requireView().findViewById<CommonFormView>(R.id.photo).setRightImg(it) }
        }

        requireView().findViewById<CommonFormView>(R.id.nikeName).setTitleValue(mNikeName?:"")
        requireView().findViewById<CommonFormView>(R.id.personalSignature).setTitleValue(signature?:"")

        // Listeners read the fields when tapped, so values changed later by events are still sent.
        setClicks()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
