/*
 * Shows the user's own profile page. The page has a layout that depends on login state, the user's
 * details, up to two unused rights and one vehicle summary, all filled from a single MineDataModel
 * fetched over HTTP. onViewCreated picks the layout and wires the clicks, and the first time the
 * fragment becomes visible initData requests the model, stores it in mineData and calls
 * bindUserInfo. Handlers tagged with @Event codes either run initData again or patch mineData and
 * the views in place. Click handlers read mineData when tapped, so before the first response they
 * pass nulls to pages and links.
 */
package cn.com.dranevex.car.ecology.page

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.common.LoginPrefs
import cn.com.dranevex.car.ecology.page.home.LayzFragment
import cn.com.dranevex.car.ecology.page.home.goMineH5
import cn.com.dranevex.car.ecology.page.home.gotoLogin
import cn.com.dranevex.car.ecology.util.loadImage
import cn.com.dranevex.car.ecology.widget.MineRightsGridView
import cn.com.dranevex.car.ecology.widget.form.CommonFormView

import com.brivetec.moon.sdk.app.base.adapter.listener.OnItemClickListener
import com.brivetec.moon.sdk.app.util.httpGet
import com.brivetec.moon.sdk.base.util.onClick
import com.brivetec.moon.sdk.base.util.post
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.brivetec.moon.sdk.event.Event

import de.hdodenhof.circleimageview.CircleImageView

@LayoutContentId(R.layout.fragment_mine)
class MineFragment : LayzFragment() {

    /**
     * Holds the last successful initData response and is null until then. Only initData replaces
     * it, and the logout handler leaves it as it is.
     */
    var mineData: MineDataModel? = null

    //region 事件监听
    @Event(10013)
    private fun loginSuccess(bundle: Bundle) {
        // Switches the layout at once; the asynchronous initData then fills it in and adjusts the
        // rights and car sections.
        refreshLoginView()
        initData()
    }

    @Event(10014)
    private fun logoutSuccess(bundle: Bundle) {
        refreshLoginView()
        // Only the avatar image is reset here; mineData and the other bound text stay unchanged.
        findViewById<CircleImageView>(R.id.mineUserImg).setImageResource(R.drawable.mine_head_default)
    }

    @Event(10022)
    private fun refreshSuccess(bundle: Bundle) {
        initData()
    }

    @Event(10023)
    private fun saveHeadName(bundle: Bundle) {
        initData()
    }

    @Event(10020)
    private fun saveNikeName(bundle: Bundle) {
        // A missing "nike" key becomes an empty string, which is both shown and cached, so a later
        // avatar tap forwards the same value.
        val nike = bundle.getString("nike") ?: ""
        findViewById<TextView>(R.id.mineUserName).setText(nike)
        // If no response has arrived yet, mineData is null, so the view updates but nothing is
        // cached.
        mineData?.nickName = nike
    }

    @Event(10021)
    private fun saveSignName(bundle: Bundle) {
        val sign = bundle.getString("sign") ?: ""
        // Only the cache changes, since no signature view is bound on this page; the value reaches
        // "userInfo" when the avatar is tapped.
        mineData?.signature = sign
    }
    @Event(10030)
    private fun addCarSuccess(bundle: Bundle){
         // Waits 300 ms before fetching again, the same delay the car-deletion handler uses.
         post(300){
             initData()
         }
    }

    @Event(10031)
    private fun deleteCarSuccess(bundle: Bundle){
         post(300){
             initData()
         }
    }




    //endregion

    fun initClicks() {
        // When logged in, an avatar tap opens "userInfo" filled from mineData; otherwise it starts
        // the login flow.
        findViewById<CircleImageView>(R.id.mineUserImg).onClick {
            if (isLoggedIn()) {
                //先判断是否有登陆
                //跳转修改个人信息页面
                val bundle = Bundle()
                bundle.putString("headUrl", mineData?.userProfile)
                bundle.putString("nike", mineData?.nickName)
                bundle.putString("signature", mineData?.signature)
                gotoPage("userInfo", bundle)

            } else {
                //先登录
                gotoLogin()
            }
        }
        findViewById<TextView>(R.id.mLoginRegister).setOnClickListener {
            gotoLogin()
        }
        // When logged out, a tap here does nothing, whereas most other entries fall back to
        // gotoLogin.
        findViewById<TextView>(R.id.mRightsLook).setOnClickListener {  //未使用权益
            if (isLoggedIn()) {
                goMineH5(mineData?.unUseLegalUrl)
            }
        }
        // Has no login check, but showLoggedOutView hides this entry and mLookCarLayout.
        findViewById<TextView>(R.id.mCarLookAll).setOnClickListener {//顶部查看所有车辆
            gotoPage("mineCar")
        }

        findViewById<RelativeLayout>(R.id.mLookCarLayout).setOnClickListener {//点击查看车辆
            gotoPage("mineCar")
        }

        findViewById<LinearLayout>(R.id.mAddCarLayout).setOnClickListener {//添加车辆
            if (isLoggedIn()) {
                gotoPage("carBrand")
            } else {
                //先登录
                gotoLogin()
            }
        }
        findViewById<TextView>(R.id.mRightsGoBug).setOnClickListener {
            if (isLoggedIn()) {
                val bundle = Bundle()
                // Passes "1" as a string under the key "type".
                bundle.putString("type", "1")
                gotoPage("carLifeItem", bundle)
            } else {
                //先登录
                gotoLogin()
            }
        }
        findViewById<CommonFormView>(R.id.mOrder).setOnClickListener {
            if (isLoggedIn()) {
                gotoPage("myOrder")
            } else {
                //先登录
                gotoLogin()
            }
        }
        findViewById<CommonFormView>(R.id.mMsg).setOnClickListener {
            if (isLoggedIn()) {
                gotoPage("message")
            } else {
                //先登录
                gotoLogin()
            }
        }

        findViewById<CommonFormView>(R.id.mQus).setOnClickListener {
            if (isLoggedIn()) {
                goMineH5(mineData?.myAdviser)
            } else {
                //先登录
                gotoLogin()
            }


        }
        findViewById<CommonFormView>(R.id.mHelp).setOnClickListener {
            // Opens without a login check, using whatever URL mineData holds, which is null before
            // the first load.
            goMineH5(mineData?.helpCenterUrl)
        }

        findViewById<ImageView>(R.id.mSetting).setOnClickListener {
            gotoPage("setting")
        }

    }

    /**
     * Reads LoginPrefs on every call, so each click and layout switch sees the current state.
     */
    fun isLoggedIn(): Boolean {
        return LoginPrefs.isLogin()
    }

    /**
     * Leaves mAddCarLayout untouched; bindUserInfo chooses between the add-car and view-car
     * sections once data arrives.
     */
    fun showLoggedInView() {
        findViewById<TextView>(R.id.mLoginRegister).visibility = View.GONE
        findViewById<LinearLayout>(R.id.mineUserInfoLayout).visibility = View.VISIBLE

        updateRightsVisibility()
        findViewById<RelativeLayout>(R.id.mLookCarLayout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.mCarLookAll).visibility = View.VISIBLE

        //无权益UI
        findViewById<RelativeLayout>(R.id.mUnRightsLayout).visibility = View.GONE
    }

    /**
     * Hides every user-specific section whatever mineData holds, leaving only the add-car entry
     * and the no-rights placeholder.
     */
    fun showLoggedOutView() {
        findViewById<TextView>(R.id.mLoginRegister).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.mineUserInfoLayout).visibility = View.GONE

        findViewById<RelativeLayout>(R.id.mUnRightsLayout).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.mRightsLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.mAddCarLayout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.mCarLookAll).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.mLookCarLayout).visibility = View.GONE
    }

    /**
     * 刷新登录视图
     */
    fun refreshLoginView() {
        // Decides from LoginPrefs alone and never consults mineData.
        if (isLoggedIn()) {
            showLoggedInView()
        } else {
            showLoggedOutView()
        }
    }

    fun bindUserInfo() {
        val headUrl = mineData?.userProfile
        // A null avatar URL leaves whatever image is currently set.
        if (headUrl != null) {
            val userImg = findViewById<CircleImageView>(R.id.mineUserImg)
            userImg.loadImage(headUrl, R.drawable.mine_head_default)
        }
        // A null nickName falls back to a fixed prompt, while an empty string is shown as is.
        val nick = mineData?.nickName ?: "请设置昵称"
        findViewById<TextView>(R.id.mineUserName).setText(nick)
        // The phone number comes from LoginPrefs, not from the response.
        findViewById<TextView>(R.id.mineUserPhone).setText(LoginPrefs.getUserPhoneNumber())
        updateRightsVisibility()
        // A non-null but empty list still sets empty grid data and a listener, though
        // updateRightsVisibility hides that section.
        if (mineData?.unUseLegalList != null) {
            mineData?.unUseLegalList?.let { data ->
                // at most the first two rights are shown
                val subData = if (data.size >= 2) data.subList(0, 2) else data
                // For example, five rights give subList(0, 2), a view of items 0 and 1, while a
                // single right is passed as is.
                findViewById<MineRightsGridView>(R.id.mRightsInfoLayout).setData(subData)
            }
            findViewById<MineRightsGridView>(R.id.mRightsInfoLayout).setItemClick(OnItemClickListener { index, bean ->
                goMineH5(bean.url)
                false
            })
        }
        // Only one vehicle is shown, and the two car sections swap depending on whether
        // vehicleInfoDetailResp is present.
        if (mineData?.vehicleInfoDetailResp == null) {//判断有没有对象
            findViewById<LinearLayout>(R.id.mAddCarLayout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.mLookCarLayout).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.mLookCarLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.mAddCarLayout).visibility = View.GONE
            mineData?.vehicleInfoDetailResp?.let {
                findViewById<TextView>(R.id.carBrand).setText(it.vehicleBrand)
                findViewById<TextView>(R.id.carInfo).setText(it.plateNum)
            }
        }
    }

    fun updateRightsVisibility() {
        // Null and empty lists are treated alike, so [] shows the no-rights placeholder.
        if (mineData?.unUseLegalList.isNullOrEmpty()) {
            //显示无拦权益
            findViewById<RelativeLayout>(R.id.mUnRightsLayout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.mRightsLayout).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.mUnRightsLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.mRightsLayout).visibility = View.VISIBLE
        }

    }


    fun initData() {
        // Only a success callback is set, so a failed request leaves mineData and the views as
        // they were.
        httpGet {
            setParams(UserInfoParams())
            onSuccess<MineDataModel> {
                mineData = it
                bindUserInfo()
            }
        }
    }


    /**
     * Defers the first fetch until the fragment is first visible; later reloads come from the
     * event handlers.
     */
    override fun onFragmentFirstVisible() {
        initData()
    }

    override fun isUseDefaultTitleBar(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the layout before data exists; bindUserInfo later overrides the rights and car
        // visibility.
        refreshLoginView()
        initClicks()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
