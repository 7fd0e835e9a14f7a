/*
 * Shows one image group's sample picture and title next to a slide board that belongs to the host
 * activity, and switches the host to the sample-detail screen when the user asks.
 * onActivityCreated restores the group list, stores the host reference and wires listeners through
 * initView, so that must run before any click. setGroupModelList then fills in the current group
 * and needs the fragment's view to exist. On the first switch to landscape, onConfigurationChanged
 * runs a guided hint that animates the same slide board found in initView.
 */
package cn.brivetec.moon.imagepicker.newchoose.fragment

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import cn.com.dranevex.car.ecology.R
import cn.brivetec.moon.imagepicker.newchoose.NewChooseConstants
import cn.brivetec.moon.imagepicker.newchoose.activity.MNManyFragmentActivity
import cn.brivetec.moon.imagepicker.view.CutSlideView
import cn.brivetec.moon.imagepicker.view.MNPickerView

import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.widget.gudie.GuideView
import com.brivetec.moon.widget.gudie.LightType

import unnamed.DefaultHighlightStyle
import unnamed.GuideHelper
import unnamed.ImagePicker as MNImagePicker
import unnamed.ScreenUtil
import unnamed.SlideHintAnimator

class MNImageDescFragment() : Fragment() {

    private val TAG = MNImageDescFragment::class.java.simpleName
    /**
     * Set in initView from the activity's layout, not the fragment's, and used later by the guide
     * animation, so initView must run before any landscape hint.
     */
    private lateinit var cutSlideView: CutSlideView
    /**
     * Saved to and restored from the Bundle under modelListKey, and replaced by each
     * setGroupModelList call.
     */
    public var modelList: ArrayList<IGroupModel> = ArrayList()
    /**
     * Null until setGroupModelList runs; until then tracking events send an empty group label and
     * the description click does nothing.
     */
    private var model: IGroupModel? = null
    /**
     * Starts as portrait; changed by onConfigurationChanged and setScreenConfig.
     */
    private var screenConfig = Configuration.ORIENTATION_PORTRAIT
    /**
     * Takes the visible part of the tag view in its own coordinates and moves it by the view's
     * screen position, e.g. local (0,0,180,240) at screen (30,100) gives (30,100,210,340);
     * requireView throws if the view is not created.
     */
    fun getImgRect() : Rect{
        val rect = Rect()
        requireView()!!.findViewById<MNPickerView>(R.id.simpleDetailTagView).getLocalVisibleRect(rect)
        val location = IntArray(2)
        requireView()!!.findViewById<MNPickerView>(R.id.simpleDetailTagView).getLocationOnScreen(location)
        //获取在整个屏幕内的绝对坐标
        val x = location[0]
        val y = location[1]
        // All four edges move by the same offset, so the width and height stay as measured.
        rect.left += x
        rect.top += y
        rect.right += x
        rect.bottom += y
        return rect
    }
    fun getScreenConfig():Int{
        return screenConfig
    }
    fun initView() {
        // The cast throws if the host is not MNManyFragmentActivity.
        cutSlideView = (activity as MNManyFragmentActivity).findViewById(R.id.cutSlideView)
        ////////////////////切换的动画
        cutSlideView.setOnOpenListener(object : CutSlideView.OpenListener {
            override fun onOpen() {
                CommonSdk.tracker().track("photo_click_tip_mode_change").put("is_open",true).put("group_label",model?.name?:"")

            }
        })
        cutSlideView.setOnCloseListener(object : CutSlideView.CloseListener {

            override fun onClose() {

                CommonSdk.tracker().track("photo_click_tip_mode_change").put("is_open",false).put("group_label",model?.name?:"")


            }
        })
        // The description layout takes the slide value as its alpha and the open button takes its
        // complement, so the two alphas always add up to 1.
        cutSlideView.setOnSlidingListener {
            requireView().findViewById<RelativeLayout>(R.id.layoutDetailDesc).alpha = it
            requireView().findViewById<ImageView>(R.id.openBoardImageDesc).alpha = 1 - it
        }
        requireView().findViewById<ImageView>(R.id.openBoardImageDesc).setOnClickListener {
            cutSlideView.openSlideBoard()
        }

        // Unlike the description layout click below, this switch happens even when the group has
        // no sample URL.
        requireView().findViewById<TextView>(R.id.checkSimpleDetail).setOnClickListener {
            mnManyFragmentActivity?.hideFragment(NewChooseConstants.IMAGE_LIST_FRAGMENT)
            mnManyFragmentActivity?.showFragment(NewChooseConstants.SIMPLE_DETAIL_FRAGMENT)
        }
        ViewCompat.setTransitionName(requireView().findViewById(R.id.simpleDetailTagView),"1")
        requireView().findViewById<RelativeLayout>(R.id.layoutDetailDesc).setOnClickListener {

            // takeIf turns an empty URL into null, so the detail screen opens only for a non-null,
            // non-empty sample URL.
            if(model?.sampleUrl?.takeIf{s->!s.isEmpty()}!=null){
                CommonSdk.tracker().track("photo_click_tip_image").put("group_label",model?.name?:"")
                CommonSdk.tracker().trackBegin("photo_view_tip_page")

                mnManyFragmentActivity?.hideFragment(NewChooseConstants.IMAGE_LIST_FRAGMENT)
                mnManyFragmentActivity?.showFragment(NewChooseConstants.SIMPLE_DETAIL_FRAGMENT)
                mnManyFragmentActivity?.hideTitle();
            }
        }
    }


    /**
     * modelList is restored before the host is stored and listeners are wired, so later calls see
     * the saved list.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState != null) {
            //恢复分组图片
            modelList = savedInstanceState.getSerializable(modelListKey) as ArrayList<IGroupModel>;
        }
        // The listeners call the host through this field with safe calls, so it must be set before
        // initView wires them.
        mnManyFragmentActivity = activity as MNManyFragmentActivity
        initView()
        initData()
    }




    /**
     * Only a switch to landscape can show the guide, and only while FirstInManager reports a first
     * entry; any other orientation just records portrait.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if(newConfig.orientation ==Configuration.ORIENTATION_LANDSCAPE){
            screenConfig = Configuration.ORIENTATION_LANDSCAPE
            if(FirstInManager(activity).isFirstIn()) {
                if(screenConfig == Configuration.ORIENTATION_LANDSCAPE){
                    // The first-entry mark is set before the guide is built and shown.
                    FirstInManager(activity).setFirstIn()
                    if(screenConfig == Configuration.ORIENTATION_LANDSCAPE){



                        val view = activity?.findViewById<CutSlideView>(R.id.cutSlideView)

                        val slideHintAnimator = SlideHintAnimator()
                        slideHintAnimator.setListener(object: SlideHintAnimator.HintAnimationListener{
                            override fun onFirstAnimationUpdate(value: Float?) {
                                //动画执行,按比例设置滚动距离
                                Log.e("Firstkade", value!!.toString())
                                // dis is the span between the board's maximum and minimum offsets.
                                val dis = cutSlideView.defaultMaxOffsetX - cutSlideView.defaultMinOffsetX
                                // Exact float equality, so the board closes only if an animation
                                // frame lands exactly on -0.25.
                                if (value == -0.25f) {//当value为-25%时
                                    //关闭动画
                                    cutSlideView.closeSlideBoard()
                                }
                                // Value 1 scrolls to -max and value 0 to -min, plus a 45dp shift;
                                // e.g. max 300, min 100 and value 0.5 give -300 + 200 * 0.5 = -200
                                // before the shift.
                                cutSlideView.scrollTo( (-cutSlideView.defaultMaxOffsetX + dis * (1 - value)).toInt() +ScreenUtil.dp2px(activity,45f).toInt(),0)
                            }
                            override fun onSecondAnimationUpdate(value: Float?) {
                                //动画执行,按比例设置滚动距离
                                value?.let{
                                    Log.e("Socendkade", value.toString() + "")
                                    val dis = cutSlideView.defaultMaxOffsetX - cutSlideView.defaultMinOffsetX
                                    // As in the first phase, the board opens only on an exact
                                    // value of 1.25.
                                    if (value == 1.25f) {//当value为125%时
                                        //打开动画
                                        cutSlideView.openSlideBoard()
                                    }
                                    if(cutSlideView != null) {
                                        // This runs the other way: value 0 gives -min and value 1
                                        // gives -min - dis = -max, again shifted by 45dp.
                                        cutSlideView.scrollTo( (-cutSlideView.defaultMinOffsetX - dis * value).toInt()+ScreenUtil.dp2px(activity,45f).toInt(),0)
                                    }
                                }
                            }

                        })
                        // The slide board is highlighted with the hint animator and the
                        // description area with the default style; prepare and attach are called
                        // before show.
                        val helper = GuideHelper(activity)
                        helper.addHighlight(view, slideHintAnimator)
                        helper.addHighlight(requireView().findViewById<RelativeLayout>(R.id.layoutImageDescFather), DefaultHighlightStyle())
                        helper.setLightType(LightType.Rectangle)
                        helper.prepare()
                        helper.attach()
                        helper.setDuration(8200, 8500)
                        helper.setOnDismissListener(object :GuideView.OnDismissListener{
                            override fun dismiss() {

                            }
                        })
                        helper.show()
                    }



                }
            }
        }else{
                screenConfig = Configuration.ORIENTATION_PORTRAIT
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false because the fragment manager adds the view to the
        // container.
        return inflater.inflate(R.layout.fragment_mn_picker_desc, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The list is written before super so it is part of the saved state.
        outState.putSerializable(modelListKey, modelList)
        super.onSaveInstanceState(outState)
    }

    private var mnManyFragmentActivity : MNManyFragmentActivity? = null
    /**修改标题组以及图片，更新组名称*/
    public fun setGroupModelList(groupModel: IGroupModel, modelList: ArrayList<IGroupModel>) {
        // requireView throws if this runs before the view exists, and get(0) throws for a group
        // with no images.
        this.model = groupModel
        this.modelList = modelList
        requireView().findViewById<TextView>(R.id.checkSimpleDetail).text = groupModel.imageBeanList.get(0).getImgName()
        // A non-empty sample URL is loaded at 180x240 dp with a loading placeholder; otherwise the
        // loader gets a null path and the view is then given a fixed drawable.
        if(groupModel?.sampleUrl?.takeIf { it.isNotEmpty()}?.isNotEmpty() == true){
            MNImagePicker.getInstance().imageLoader
                    .loadPhoto(
                    activity,
                    groupModel?.sampleUrl,
                    requireView().findViewById<MNPickerView>(R.id.simpleDetailTagView),
                    ScreenUtil.dp2px(activity, 180F).toInt(),
                    ScreenUtil.dp2px(activity, 240F).toInt(),
                    activity!!.resources.getDrawable(R.mipmap.icon_default_loading)
            )
        }else{
            MNImagePicker.getInstance().imageLoader
                    .loadPreviewPhoto(
                    activity,
                    null,
                    requireView().findViewById<MNPickerView>(R.id.simpleDetailTagView),
                    0,
                    0
            )
            // This resource is set after the loader call, replacing anything the call put in the
            // view.
            requireView().findViewById<MNPickerView>(R.id.simpleDetailTagView).setImageResource(R.mipmap.icon_shengfenzheng)
        }

    }

    /**方向切换*/
    public fun setScreenConfig(screenConfig: Int) {
        // Only the field changes; the next configuration change overwrites it.
        this.screenConfig = screenConfig
    }

    fun initData() {

    }


    companion object {
        /**
         * The same key is used to save and restore modelList, so it must not change between the
         * two.
         */
        @JvmField
        var modelListKey = "model_list"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
