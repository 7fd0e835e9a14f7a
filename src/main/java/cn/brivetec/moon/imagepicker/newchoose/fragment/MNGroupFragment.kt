/*
 * Shows a list of group models in a RecyclerView, horizontal in portrait and vertical in
 * landscape, and keeps track of which entry is selected. Each change of selection, whether from
 * setModelList, checkPosition, an item click or scrollAndCheckToNextPosition, updates lastPosition
 * and currentPosition and passes the chosen model with the whole list to sibling fragments taken
 * from MNManyFragmentActivity. scrollAndSmoothMoveSquare then slides a square from the old item to
 * the new one and smooth-scrolls the list. onActivityCreated must run initView and initData before
 * any setModelList call, since the layout manager and the sibling fragment references are set
 * there. While the list scrolls, the title views follow the first visible item.
 */
package cn.brivetec.moon.imagepicker.newchoose.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import cn.com.dranevex.car.ecology.R
import cn.brivetec.moon.imagepicker.newchoose.NewChooseConstants
import cn.brivetec.moon.imagepicker.newchoose.activity.MNManyFragmentActivity

import com.brivetec.moon.widget.gudie.GuideView
import com.brivetec.moon.widget.gudie.LightType

import unnamed.GuideBuilder
import unnamed.GuideSlideView
import unnamed.ScreenUtil
import unnamed.ScrollHelperFactory

class MNGroupFragment:Fragment(){

    /**
     * Rebuilt on every setModelList call and null until initView runs, so listeners set on an
     * older adapter stop firing once it is replaced.
     */
    private var groupListAdapter: GroupListAdapter?=null
    /**
     * Index of the selected entry; lastPosition keeps the previous one and is the start point of
     * the square animation.
     */
    private var currentPosition = 0
    private var lastPosition =0
    /**
     * Assigned only in initData; until then the calls made through these references are skipped by
     * the safe-call operator.
     */
    private var imageListFragment: MNImageListFragment? = null
    private var imageDescFragment: MNImageDescFragment? = null
    private var simpleDetailFragment: MNSimpleDetailFragment? = null
    /**
     * Lateinit, so scrollAndSmoothMoveSquare, entrySlide and onConfigurationChanged throw if they
     * run before initView.
     */
    private lateinit var linearLayoutManager :LinearLayoutManager
    /**
     * The scroll listener compares these two to spot when the first visible item moves into a
     * different header group.
     */
    private var lastFirstVisiblePosition = 0//列表上一次滚动停留的位置
    private var firstVisiblePosition = 0//列表开始滚动后停留的位置
    private var tvFragmentTitle:TextView?=null
    private var mnManyFragmentTitle:TextView?=null
    /**
     * Set true only by the item-remove listener; outside code can read it but not reset it.
     */
    var userOperate = false//用户操作过
        private set
    private var groupList:ArrayList<IGroupModel> = ArrayList()

    /**
     * Swaps in a new list and adapter, then selects the entry flagged isCheck. If several are
     * flagged, the last one wins, but a scroll is started for each of them. If none is flagged,
     * currentPosition keeps its previous value.
     */
    fun setModelList(modelList: ArrayList<IGroupModel>) {
        lastPosition = currentPosition
        groupList = modelList
        groupListAdapter = GroupListAdapter(activity!!, groupList)
        requireView()!!.findViewById<RecyclerView>(R.id.rvGroupList)!!.adapter= groupListAdapter
        for ( (index, value) in groupList.withIndex()) {
            if (value.isCheck) {
                currentPosition = index
                // The first selection jumps straight to the item; later ones animate from
                // lastPosition.
                if(isFirstIn){
                    isFirstIn = false
                    requireView()!!.findViewById<RecyclerView>(R.id.rvGroupList)!!.scrollToPosition(currentPosition)
                }else{
                    scrollAndSmoothMoveSquare(lastPosition,currentPosition)
                }
            }
        }
        tvFragmentTitle?.text =modelList[currentPosition].name
        mnManyFragmentTitle?.text =modelList[currentPosition].name
        dispatchGroupModel(groupList[currentPosition])
        setMNDescGroupModel(groupList[currentPosition])
        // A click dispatches first and then moves the selection, so the sibling fragments see the
        // new model before the animation starts.
        groupListAdapter!!.onItemClickListener = { view, position, groupModel ->
            dispatchGroupModel(groupModel)
            setMNDescGroupModel(groupModel)
            lastPosition = currentPosition
            currentPosition = position
            scrollAndSmoothMoveSquare(lastPosition,currentPosition)
        }
        // removeItem gets the bean before its url and imgPath are cleared; after clearing,
        // scrollAndCheckToNextPosition treats the entry as empty. currentPosition moves here
        // without a scroll or square animation.
        groupListAdapter?.onItemRemoveListener = { view, position, groupModel ->
            var removeModel = groupList[position]
            imageListFragment?.removeItem(removeModel.imageBeanList[0], removeModel)
            dispatchGroupModel(removeModel)
            setMNDescGroupModel(removeModel)
            currentPosition = position
            removeModel.imageBeanList[0].url = null
            removeModel.imageBeanList[0].imgPath = null
            userOperate = true
        }
        notifyGroupList()
        //项目首次进入更新
        if (FirstInGroupManager(activity).isFirstIn()) {
            FirstInGroupManager(activity).setFirstIn()
            entrySlide()
        }
    }

    /**
     * Leaves exactly one entry with isCheck true, the one at position, then dispatches and
     * animates as a click would.
     */
    fun checkPosition(position: Int) {
        lastPosition = currentPosition
        for ((index, value) in groupList.withIndex()) {
            value.isCheck = index == position
        }
        var checkedModel = groupList!![position]
        dispatchGroupModel(checkedModel)
        setMNDescGroupModel(checkedModel)
        currentPosition = position
        scrollAndSmoothMoveSquare(lastPosition,currentPosition)
    }

    /**
     * Cleared only by the first setModelList that finds a checked entry.
     */
    var isFirstIn = true

    private val logTag = MNGroupFragment::class.java.simpleName
    /**
     * 首次进入滑动
     */
    fun entrySlide() {
        // Finds the checked index and the first later index whose headerId is 2. For headers
        // [1,1,2,2] with index 1 checked, the target is 2 and the slide goes forward in list
        // order.
        var nextGroupPosition = -1
        var lastCheckedPosition = -1
        var forward = false
        var duration = -1
        for ((index, value) in groupList.withIndex()) {
            if (value.isCheck) {
                lastCheckedPosition = index
            }
            if (lastCheckedPosition != -1 && index > lastCheckedPosition && nextGroupPosition == -1) {
                if (value.headerId == 2L) {
                    nextGroupPosition = index
                }
            }
        }
        //如果下要滑动的位置为-1,则取之前的最后一个
        if (nextGroupPosition == -1) {
            for (i in groupList.size - 1 downTo 0) {
                if (groupList[i].headerId == 2L && i < currentPosition && nextGroupPosition == -1) {
                    nextGroupPosition = i - 1
                    forward = true
                }
            }
        }

        // The guide runs only when both indices were found and the fragment is still attached.
        if (lastCheckedPosition != -1 && nextGroupPosition != -1 && activity != null) {
            var scroller = GuideSlideView(forward)
            scroller.setListener(object : GuideSlideView.GuideListener {
                override fun onFirstAnimationUpdate(value: Float?) {
                    if (activity != null) {
                        // The first animation callback scrolls to nextGroupPosition; the second
                        // scrolls back to currentPosition.
                        linearLayoutManager!!.startSmoothScroll(object : LinearSmoothScroller(activity ?: context) {
                            //设置滑动时间
                            override fun calculateTimeForScrolling(dx: Int): Int {
                                // super converts a pixel distance into milliseconds, so 5000 is
                                // treated as a distance and gives a fixed, slow duration.
                                return super.calculateTimeForScrolling(5000)
                            }

                            // Aligns the target's start edge with the list's start edge, whichever
                            // side it comes from.
                            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
                                return boxStart - viewStart
                            }
                        }.apply {
                            targetPosition = nextGroupPosition
                        })
                    }
                }

                override fun onSecondAnimationUpdate(value: Float?) {
                    if (activity != null) {
                        linearLayoutManager!!.startSmoothScroll(object : LinearSmoothScroller(activity) {
                            //设置滑动时间
                            override fun calculateTimeForScrolling(dx: Int): Int {
                                Log.d(logTag, "滑动距离 second：$dx")
                                // 10000 is LinearSmoothScroller's seek distance, used while the
                                // target is not yet laid out. The first real call with dx under
                                // 400 stores dx*8 (dx 100 gives 800). Every later call falls to
                                // 5000, because duration is no longer -1.
                                if (dx != 10000 && duration == -1 && dx < 400) {
                                    duration = dx * 8
                                } else {
                                    duration = 5000
                                }
                                return super.calculateTimeForScrolling(duration)
                            }

                            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
                                return boxStart - viewStart
                            }
                        }.apply {
                            targetPosition = currentPosition
                        })
                    }
                }
            })

            // The guide's dismiss listener hands control to the activity's own guide view.
            var guide = GuideBuilder(activity)
            guide.setTarget((activity as MNManyFragmentActivity).getShape(),scroller)
            guide.lightType = LightType.Rectangle
            guide.setup()
            guide.prepare()
            guide.setOnDismissListener(GuideView.OnDismissListener {
                if (activity != null) {
                    (activity as MNManyFragmentActivity).showGuideView()
                }
            })
            guide.show()
        }
    }
    /**
     * 初始化数据
     */
    fun initData() {
        // The plain casts need getFragment to return non-null instances of these exact types;
        // otherwise they throw.
        var tabSetPage = (activity as MNManyFragmentActivity).getFragment(NewChooseConstants.IMAGE_LIST_FRAGMENT)
        imageListFragment = tabSetPage as MNImageListFragment
        var imageDescFragment = (activity as MNManyFragmentActivity).getFragment(NewChooseConstants.IMAGE_DESC_FRAGMENT)
        this.imageDescFragment = imageDescFragment as MNImageDescFragment
        var simpleDetailFragment = (activity as MNManyFragmentActivity).getFragment(NewChooseConstants.SIMPLE_DETAIL_FRAGMENT)
        this.simpleDetailFragment = simpleDetailFragment as MNSimpleDetailFragment
    }




    /**
     * The adapter is built on groupList, which onActivityCreated may already have restored from
     * the saved state.
     */
    fun initView() {

        groupListAdapter = GroupListAdapter(activity!!, groupList)
        linearLayoutManager =LinearLayoutManager(activity!!,LinearLayoutManager.VERTICAL,false)
        requireView()!!.findViewById<RecyclerView>(R.id.rvGroupList)!!.setLayoutManager(linearLayoutManager)
        requireView()!!.findViewById<RecyclerView>(R.id.rvGroupList)!!.adapter= groupListAdapter
//        切换RecyclerView会出现闪烁现象的解决方案
        requireView()!!.findViewById<RecyclerView>(R.id.rvGroupList)!!.itemAnimator = null
        // The manager is created vertical and switched to horizontal here, matching the portrait
        // default screenConfig 1.
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL

        // The second argument is 1 for the horizontal layout here and in onConfigurationChanged,
        // and 0 for vertical.
        ScrollHelperFactory.create(requireView()!!.findViewById<RecyclerView>(R.id.rvGroupList),1)
        //fragment title
        tvFragmentTitle = (activity as MNManyFragmentActivity).findViewById<TextView>(R.id.tvFragmentTitle)
        //activity title
        mnManyFragmentTitle = (activity as MNManyFragmentActivity).findViewById<TextView>(R.id.mnManyFragmentTitle)
        requireView()!!.findViewById<RecyclerView>(R.id.rvGroupList)!!.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            //滚动
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any scroll hides the moving square, even one started by
                // scrollAndSmoothMoveSquare.
                requireView()!!.findViewById<TextView>(R.id.freeSquare).visibility = View.GONE

                firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition()
                // findFirstVisibleItemPosition gives -1 when nothing is visible; the guard records
                // that value and skips the title update.
                if (firstVisiblePosition !in groupList.indices || lastFirstVisiblePosition !in groupList.indices) {
                    lastFirstVisiblePosition = firstVisiblePosition
                    return
                }
                // Both directions do the same thing: the titles change only when the header group
                // differs between the previous and the current first item.
                if(firstVisiblePosition>lastFirstVisiblePosition){ //向右滑动
                    if(groupList[firstVisiblePosition].headerId!=groupList[lastFirstVisiblePosition].headerId){
                        tvFragmentTitle?.text =groupList[firstVisiblePosition].name
                        mnManyFragmentTitle?.text =groupList[firstVisiblePosition].name
                    }


                }else if(firstVisiblePosition<lastFirstVisiblePosition){//向左滑动
                    if(groupList[firstVisiblePosition].headerId!=groupList[lastFirstVisiblePosition].headerId){
                        tvFragmentTitle?.text =groupList[firstVisiblePosition].name
                        mnManyFragmentTitle?.text =groupList[firstVisiblePosition].name
                    }


                }

                lastFirstVisiblePosition = firstVisiblePosition
            }
        })
    }
    /**
     * Asks the activity to refresh its folder view, then notifies the adapter after 300 ms. The
     * adapter is read when the runnable runs, so a newer adapter is the one notified.
     */
    fun notifyGroupList(){
        (activity as MNManyFragmentActivity).folderRefresh()
        // 延时刷新列表
        Handler().postDelayed(object : Runnable{
            override fun run() {
                groupListAdapter?.notifyDataSetChanged()
            }
        },300)
    }
    /**
     * The square is positioned with screen coordinates, so its translation is reset. The list is
     * reset to fill its parent before the axis is switched.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        notifyGroupList()
        //重置方块的位移
        requireView()!!.findViewById<TextView>(R.id.freeSquare).translationX = 0f
        requireView()!!.findViewById<TextView>(R.id.freeSquare).translationY = 0f
        //列表宽高重置为铺满父布局
        requireView()!!.findViewById<RecyclerView>(R.id.rvGroupList).layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        // 当前为横屏
            screenConfig =2
            linearLayoutManager.orientation = RecyclerView.VERTICAL
            requireView()!!.findViewById<RecyclerView>(R.id.rvGroupList)!!.setLayoutManager(linearLayoutManager)
            ScrollHelperFactory.create(requireView()!!.findViewById<RecyclerView>(R.id.rvGroupList),0)
        } else {
        // 当前为竖屏
            screenConfig =1
            linearLayoutManager.orientation = RecyclerView.HORIZONTAL
            requireView()!!.findViewById<RecyclerView>(R.id.rvGroupList)!!.setLayoutManager(linearLayoutManager)
            ScrollHelperFactory.create(requireView()!!.findViewById<RecyclerView>(R.id.rvGroupList),1)
        }
        // The adapter gets the same 1 or 2 value that scrollAndSmoothMoveSquare uses to pick the
        // animation axis.
        groupListAdapter?.orientation=screenConfig
    }
    /**
     * 1 means portrait with a horizontal list; 2 means landscape with a vertical list.
     */
    var screenConfig =1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_double_list, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The list is restored before initView so that the new adapter shows the saved selection
        // state.
        if (savedInstanceState != null) {
            // Restore last state for checked position
            groupList = savedInstanceState.getSerializable(MODEL_LIST_KEY) as ArrayList<IGroupModel>
        }

        initView()
        initData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the list itself, including isCheck flags and cleared images, so a recreated
        // fragment restores it.
        outState.putSerializable(MODEL_LIST_KEY, groupList)
        super.onSaveInstanceState(outState)
    }

    /**
     * 调用后将将横向列表向下一个可操作位置滑动，并更新设置当前选中位置
     */
    fun scrollAndCheckToNextPosition() {
        // An entry counts as open when its first image has neither url nor imgPath, so each
        // imageBeanList must be non-empty.
        lastPosition = currentPosition
        Log.d(logTag,"oldCurrPosition:"+lastPosition)
        var isChecked = false

        // 顺序查找
        if (currentPosition + 1 < groupList.size) {
            for ((index, value) in groupList.withIndex()) {
                if (!isChecked && index > currentPosition) { //优先向右查找可处理数据
                    var imageBean = value.imageBeanList[0]
                    if (imageBean.url.isNullOrEmpty() && imageBean.imgPath.isNullOrEmpty()) {
                        currentPosition = index
                        isChecked = true
                    }
                }
            }
            for ((index, value) in groupList.withIndex()) {
                if (!isChecked) { //没有找到则从头查找
                    var imageBean = value.imageBeanList[0]
                    if (imageBean.url.isNullOrEmpty() && imageBean.imgPath.isNullOrEmpty()) {
                        currentPosition = index
                        isChecked = true
                    }
                }
            }
        } else {
            for ((index, value) in groupList.withIndex()) {
                if (!isChecked) { //从头查找可处理数据
                    var imageBean = value.imageBeanList[0]
                    if (imageBean.url.isNullOrEmpty() && imageBean.imgPath.isNullOrEmpty()) {
                        currentPosition = index
                        isChecked = true
                    }
                }
            }
        }
        scrollAndSmoothMoveSquare(lastPosition,currentPosition)
        // Marks only the new position as checked and dispatches its model once.
        for ((index, value) in groupList.withIndex()) {
            value.isCheck = index == currentPosition
            if (index == currentPosition) {
                dispatchGroupModel(value)
                setMNDescGroupModel(value)
            }
        }

        notifyGroupList()
    }
    /**
     *
     * 分发GroupModel
     */
    fun setMNDescGroupModel(groupModel: IGroupModel) {
        // simpleDetailFragment also gets the model in dispatchGroupModel, so a selection change
        // that calls both methods reaches it twice.
        imageDescFragment?.setGroupModelList(groupModel, groupList)
        simpleDetailFragment?.setGroupModelList(groupModel, groupList)
    }
    /**
     *
     *显示一个View 来模拟选中位置移动的动画效果
     * 动画结束后再隐藏
     */
    private fun moveSquare(blueSquare: View, startPoint: Float, endPoint: Float, landscape:Boolean=false) {
        // Raised above the list so the animation shows on top of the items.
        blueSquare.bringToFront()
        blueSquare.visibility = View.VISIBLE
        // Animates translationX when landscape is true, and translationY otherwise.
        val oa = ObjectAnimator.ofFloat(blueSquare, if(landscape)"translationX" else "translationY", startPoint, endPoint)
        oa.duration = 300
        oa.interpolator = AccelerateDecelerateInterpolator()
        oa.start()
        // The listener is added after start, but it still fires because the animation runs on
        // later frames.
        oa.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                blueSquare.visibility = View.GONE
            }
        })

    }
    //移动方块并把列表平滑滚动到当前位置
    private fun scrollAndSmoothMoveSquare(oldCurrPosition: Int,currentPosition: Int,durationTime:Int=2000){
        // 位置各前移一个，使前一项也显示出来
        var lastPosition = if(oldCurrPosition!=0) oldCurrPosition -1 else oldCurrPosition
        // Index 0 is not shifted, which is why the offsets below treat position 0 separately.
        var currPosition = if(currentPosition!=0) currentPosition - 1 else currentPosition
        var lastLocation: IntArray = IntArray(2)
        var currentLocation: IntArray = IntArray(2)
        // getLocationOnScreen fills [x, y]; a position with no laid-out view leaves both values 0.
        linearLayoutManager.findViewByPosition(lastPosition)?.getLocationOnScreen(lastLocation)
        linearLayoutManager.findViewByPosition(currPosition)?.getLocationOnScreen(currentLocation)
        // When moving backwards and the old item is off screen, the last visible item is used as
        // the start point.
        if(lastPosition>currPosition&&lastLocation[1]==0){
            linearLayoutManager.findViewByPosition(linearLayoutManager.findLastVisibleItemPosition())?.getLocationOnScreen(lastLocation)
        }
        // The square is drawn only when the target view was found at a non-zero y.
        if(currentLocation[1]!=0){
            // For a non-zero index: y minus 41 dp plus 120 dp, and x plus 106 dp. Index 0 gets y
            // minus 41 dp and the raw x.
            var finalLastY = if(oldCurrPosition==0) lastLocation[1] - ScreenUtil.dpToPx(activity, 41f) else (lastLocation[1] - ScreenUtil.dpToPx(activity, 41f)+ScreenUtil.dpToPx(activity, 120f))
            var finalCurrY = if(currentPosition==0) currentLocation[1] - ScreenUtil.dpToPx(activity, 41f) else (currentLocation[1] - ScreenUtil.dpToPx(activity, 41f)+ScreenUtil.dpToPx(activity, 120f))
            var finalLastX = if(oldCurrPosition==0)  (lastLocation[0] ).toFloat()  else (lastLocation[0] +ScreenUtil.dpToPx(activity, 106f)).toFloat()
            var finalCurrX = if(currentPosition==0)  (currentLocation[0] ).toFloat()  else (currentLocation[0] +ScreenUtil.dpToPx(activity, 106f)).toFloat()
            if(screenConfig==2){
                moveSquare(requireView()!!.findViewById<TextView>(R.id.freeSquare), finalLastY.toFloat(), finalCurrY.toFloat())
            }else{
                moveSquare(requireView()!!.findViewById<TextView>(R.id.freeSquare), finalLastX, finalCurrX,true)
            }

        }
        // Snaps the target's start to the list's start. A vertical preference of -1 is
        // SNAP_TO_START, and durationTime is passed to super as a pixel distance.
        var linearSmoothScroller = object :LinearSmoothScroller(activity){
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
                Log.d(logTag,"viewStart:$viewStart,viewEnd:$viewEnd,boxStart:$boxStart,boxEnd:$boxEnd")
                return boxStart-viewStart
            }
            override fun calculateTimeForScrolling(dx: Int): Int {
                return super.calculateTimeForScrolling(durationTime)
            }

            override fun getVerticalSnapPreference(): Int {
                return -1
            }

        }.apply{
            targetPosition =currPosition
        }
        // This uses the shifted index, not oldCurrPosition itself.
        groupListAdapter?.notifyItemChanged(lastPosition)
        // The 300 ms delay matches the square animation's duration, so the list starts scrolling
        // as the square finishes.
        Handler().postDelayed(object : Runnable{
          override fun run() {
              linearLayoutManager.startSmoothScroll(linearSmoothScroller)
          }
        },300)

    }
    public fun dispatchGroupModel(groupModel: IGroupModel) {
        // Sends the model to the image list fragment and the simple detail fragment, not to the
        // description fragment.
        imageListFragment?.setGroupModelList(groupModel, groupList)
        simpleDetailFragment?.setGroupModelList(groupModel, groupList)
    }

    /**
     * Adds nothing to the base class behavior.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * JvmField exposes the key to Java as a static field; it is a var, so it can be
         * reassigned.
         */
        @JvmField
        var MODEL_LIST_KEY = "model_list"
    }
}
