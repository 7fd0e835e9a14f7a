/*
 * Shows the images of the first loaded folder in a grid and lets the user place them into the
 * checked group of modelList, which setGroupModelList supplies and the group fragment displays.
 * onActivityCreated restores modelList from the saved Bundle, starts the folder loader with this
 * fragment as callback, then calls initView and initData in that order, because initData sets
 * listeners on the slide view that initView fetches. Opening or closing the slide board, or
 * rotating, rebuilds the grid with a new width, column count and adapter, and changeAdapter
 * rewires each new adapter. Taps go through changeAdapter's listener into addItemToResultList or
 * removeItemFromResultList, which rewrite the group models and cover paths, refresh the group
 * fragment and report the number of filled groups to the activity's progress bar. onImageLoaded
 * also places a freshly taken camera photo into the checked group.
 */
package cn.brivetec.moon.imagepicker.newchoose.fragment

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.com.dranevex.car.ecology.R
import cn.brivetec.moon.imagepicker.ibean.IImageBean
import cn.brivetec.moon.imagepicker.ibean.impl.ImageBean
import cn.brivetec.moon.imagepicker.ibean.impl.ImageFolderBean
import cn.brivetec.moon.imagepicker.newchoose.NewChooseConstants
import cn.brivetec.moon.imagepicker.newchoose.activity.MNManyFragmentActivity
import cn.brivetec.moon.imagepicker.view.CutSlideView

import kotlinx.android.synthetic.main.fragment_scan.*

import unnamed.ImageFolderLoader as ImageLoader
import unnamed.ImagePicker as MNImagePicker
import unnamed.ScreenUtil

/**
 * @description 新上传照片页面：中间详情模块列表显示
 */

class MNImageListFragment : Fragment(), ImageLoader.Callback {

    private val logTag = MNImageListFragment::class.java.simpleName

    /*抽屉布局处理类*/
    lateinit var cutSlideView: CutSlideView

    /*中间图片列表适配Adapter*/
    private lateinit var imageChildListAdapter: ImageChildListAdapter

    /*当前选中的群组模型*/
    private var groupModel: IGroupModel? = null

    /*群组fragment对象*/
    private lateinit var mnGroupFragment: MNGroupFragment

    /**
     * Grid width while the slide board is open: screen width minus 286 dp, full height. It is
     * built in initData and rebuilt only in the landscape branch of onConfigurationChanged.
     */
    private var openLayoutParams: FrameLayout.LayoutParams? = null

    /**
     * Grid width while the board is closed: screen width minus 152 dp, so the grid is wider than
     * when open. For example, a 1920 px screen at density 2 gives 1920 - 304.5 = 1615.5, truncated
     * to 1615 px, against 1347 px when open.
     */
    private var closeLayoutParams: FrameLayout.LayoutParams? = null

    /*用户是否操作过图片*/
    var userOperate = false
        /**
         * Only this fragment sets it, and every assignment in the add, remove and camera paths
         * sets it to true; nothing here resets it.
         */
        private set

    /**
     * @param imageAdapter 图片详情集合适配器
     * @description 选择完成需要刷新数据
     */
    private fun changeAdapter(imageAdapter: ImageChildListAdapter) {
        // Every newly built adapter must pass through here, otherwise it would lack the current
        // group, the models and the tap listener, and taps would not change any group.
        imageAdapter.groupModel = groupModel
        imageAdapter.modelList = modelList
        // isSelect picks adding or removing, and addFront is passed on as isChangeFocus, which
        // decides whether the group fragment moves its focus.
        imageAdapter.onItemClickListener = { view, parentPosition, imageBean, isSelect, addFront ->
            if (isSelect) {
                addItemToResultList(imageBean)
            } else {
                this.removeItemFromResultList(imageBean, addFront)
            }
            imageAdapter.modelList = modelList
            mnGroupFragment.notifyGroupList()

            var count = 0
            modelList.map { it.imageBeanList[0] }.forEach {
                // Only each group's first bean is checked. For multi-image groups that bean holds
                // the cover path, which becomes empty once no slot is filled. For example, five
                // groups with two covers set send 2 to the progress bar.
                if (!it.imgPath.isNullOrEmpty() || !it.url.isNullOrEmpty()) {
                    count += 1
                }
            }
            (activity as MNManyFragmentActivity).updateProgressBar(count)
        }
    }

    /**
     * Column count: 3 in the open and full-width layouts, 4 when the board is closed.
     */
    private var spanCount = 3

    /*最外层列表数据*/
    var imageFolderList: MutableList<ImageFolderBean> = mutableListOf()
        /**
         * Replaced only in onImageLoaded, and only by a non-empty loader result.
         */
        private set

    /*内层列表数据*/
    private var currentImageBeanList: MutableList<ImageBean> = mutableListOf()

    /**
     * A group with count 1 keeps its image in imageBeanList[0]. A group with a larger count keeps
     * its images in imageBeanList[0].iBeanList and uses imageBeanList[0].imgPath as its cover. The
     * list is saved and restored through MODEL_LIST_KEY.
     */
    private var modelList: ArrayList<IGroupModel> = arrayListOf()

    /**
     * @param context 上下文
     * @param value 像素值
     * @return Float
     * @description dp转px
     */
    private fun dpToPx(context: Context, value: Float): Float {
        val density = context.resources.displayMetrics.density
        // The 0.5 is added before the caller truncates with toInt. For example, 286 dp at density
        // 3 gives 858.5.
        return value * density + 0.5f
    }

    /**
     * @description 初始化数据
     */
    fun initData() {
        // rvImageList and layoutImageList come from the inflated fragment_scan, so this can run
        // only after onCreateView. cutSlideView must already be set by initView.
        rvImageList.layoutManager = GridLayoutManager(activity!!, spanCount, LinearLayoutManager.VERTICAL, false)
        imageChildListAdapter = ImageChildListAdapter(activity!!, currentImageBeanList, spanCount)
        rvImageList.adapter = imageChildListAdapter
        rvImageList.itemAnimator?.changeDuration = 0 // 动画时长，瀑布流数据改变不闪烁
        changeAdapter(imageChildListAdapter)

        // The open width is applied here but replaced by full width further down, so it takes
        // effect only once the open listener fires.
        openLayoutParams = FrameLayout.LayoutParams(
            (ScreenUtil.getScreenWidth(activity)
                    - dpToPx(activity!!, 286f)).toInt(), FrameLayout.LayoutParams
                .MATCH_PARENT
        )
        layoutImageList.layoutParams = openLayoutParams
        closeLayoutParams = FrameLayout.LayoutParams(
            (ScreenUtil.getScreenWidth(activity)
                    - dpToPx(activity!!, 152f)).toInt(), FrameLayout.LayoutParams
                .MATCH_PARENT
        )

        /*展开板块监听*/
        cutSlideView.onOpenListener = {
            layoutImageList.layoutParams = openLayoutParams
            spanCount = 3
            rvImageList.layoutManager = GridLayoutManager(activity!!, spanCount, LinearLayoutManager.VERTICAL, false)
            imageChildListAdapter = ImageChildListAdapter(activity!!, currentImageBeanList, spanCount)
            rvImageList.adapter = imageChildListAdapter
            changeAdapter(imageChildListAdapter)
        }

        /*关闭板块监听*/
        cutSlideView.onCloseListener = {
            layoutImageList.layoutParams = closeLayoutParams
            spanCount = 4
            rvImageList.layoutManager = GridLayoutManager(activity!!, spanCount, LinearLayoutManager.VERTICAL, false)
            imageChildListAdapter = ImageChildListAdapter(activity!!, currentImageBeanList, spanCount)
            rvImageList.adapter = imageChildListAdapter
            changeAdapter(imageChildListAdapter)
        }

        // initData ends in the same state as the portrait branch of onConfigurationChanged: full
        // width, 3 columns and an adapter built with the extra true argument.
        layoutImageList.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        /*瀑布流处理*/
        spanCount = 3
        rvImageList.layoutManager = GridLayoutManager(activity!!, spanCount, LinearLayoutManager.VERTICAL, false)
        imageChildListAdapter = ImageChildListAdapter(activity!!, currentImageBeanList, spanCount, true)
        rvImageList.adapter = imageChildListAdapter
        changeAdapter(imageChildListAdapter)
    }


    fun initView() {
        // The host must be an MNManyFragmentActivity, or these casts throw. The group fragment is
        // looked up by its constant key.
        cutSlideView = (activity as MNManyFragmentActivity).findViewById<CutSlideView>(R.id.cutSlideView)
        mnGroupFragment = (activity as MNManyFragmentActivity).getFragment(NewChooseConstants.GROUP_FRAGMENT)
            as MNGroupFragment
    }

    /*数据恢复处理*/
    companion object {
        /*保存整体数据*/
        const val MODEL_LIST_KEY = "model_list"
    }

    /**
     * Restore, loader, views, grid: onImageLoaded and setImageBeanList use the adapter and group
     * fragment that initView and initData create.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState != null) {
            // An unchecked cast of the list written in onSaveInstanceState, so group selections
            // survive recreation. Without a saved state the empty list stays.
            modelList = savedInstanceState.getSerializable(MODEL_LIST_KEY) as ArrayList<IGroupModel>
        }
        ImageLoader(activity as AppCompatActivity, null, this)
        initView()
        initData()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d(logTag, "MNImageListFragment 屏幕旋转，重新走此周期")
        // Landscape recomputes both widths from the new screen width, shows the open width with 3
        // columns and opens the board. Portrait goes back to full width and the flagged adapter.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // do横屏处理
            Log.d(logTag, "布局：横向布局")
            openLayoutParams = FrameLayout.LayoutParams(
                (ScreenUtil.getScreenWidth(activity)
                        - dpToPx(activity!!, 286f)).toInt(), FrameLayout.LayoutParams.MATCH_PARENT
            )
            closeLayoutParams = FrameLayout.LayoutParams(
                (ScreenUtil.getScreenWidth(activity)
                        - dpToPx(activity!!, 152f)).toInt(), FrameLayout.LayoutParams
                    .MATCH_PARENT
            )
            layoutImageList.layoutParams = openLayoutParams
            spanCount = 3
            rvImageList.layoutManager = GridLayoutManager(activity!!, spanCount, LinearLayoutManager.VERTICAL, false)
            imageChildListAdapter = ImageChildListAdapter(activity!!, currentImageBeanList, spanCount)
            rvImageList.adapter = imageChildListAdapter
            changeAdapter(imageChildListAdapter)
            // Opens the board so it matches the open width just applied.
            cutSlideView.openSlideBoard()
        } else {
            // 竖向布局
            Log.d(logTag, "布局：纵向布局")
            layoutImageList.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            spanCount = 3
            rvImageList.layoutManager = GridLayoutManager(activity!!, spanCount, LinearLayoutManager.VERTICAL, false)
            imageChildListAdapter = ImageChildListAdapter(activity!!, currentImageBeanList, spanCount, true)
            rvImageList.adapter = imageChildListAdapter
            changeAdapter(imageChildListAdapter)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The views that the synthetic import reaches as rvImageList and layoutImageList come from
        // this layout.
        return inflater.inflate(R.layout.fragment_scan, container, false)
    }

    /**
     * @param imageFolderBeanList 最后一级目录图片数据集
     * @description 获取图片之后回调
     */
    override fun onImageLoaded(imageFolderBeanList: MutableList<ImageFolderBean>?) {
        /*图片加载完成*/
        if (activity != null) {
            (activity as MNManyFragmentActivity).hideLoading()
        }
        // A null or empty result changes nothing here except hiding the loading view. Only the
        // first folder is shown in the grid.
        imageFolderBeanList?.let {
            if (it.isNotEmpty()) {
                imageFolderList = it
                val currentImageBeanList = imageFolderBeanList[0].imageBeanList as MutableList<ImageBean>
                setImageBeanList(currentImageBeanList)
                var currentGroupModel: IGroupModel? = null
                // If several groups are checked, the last one wins. If none is checked, the camera
                // branch below throws on the first !!.
                modelList.filter { model ->
                    model.isCheck
                }.forEach { model ->
                    currentGroupModel = model
                }

                // This first bean of the first folder is what the camera branch stores as the new
                // photo.
                val imageBean = (imageFolderBeanList[0].imageBeanList as MutableList<ImageBean>)[0]
                val imagePicker = MNImagePicker.getInstance()
                // Runs only when the picker holds a non-empty camera file. The file is cleared at
                // the end so a later load does not apply the same photo again.
                if (null != imagePicker.cameraFile && imagePicker.cameraFile.length() > 0L) {
                    /*设置拍照标识*/
                    imageBean.putType = "1"
                    userOperate = true
                    // Single slot: the old bean leaves the picker's selectedImages, then its path,
                    // time and putType are overwritten in place, so the group keeps the same bean
                    // object.
                    if (currentGroupModel!!.count == 1) { // 单张操作
                        imagePicker.selectedImages.remove(currentGroupModel!!.imageBeanList[0])
                        currentGroupModel!!.imageBeanList[0].imgPath = imageBean.imgPath
                        currentGroupModel!!.imageBeanList[0].imgCreateTime = imageBean.imgCreateTime
                        currentGroupModel!!.imageBeanList[0].putType = "1"
                        mnGroupFragment.notifyGroupList()
                    } else { // 多张操作
                        // mulImageList ends up as the group's own iBeanList, so every add and
                        // remove below changes the model directly.
                        var mulImageList = mutableListOf<IImageBean>()
                        mulImageList = currentGroupModel!!.imageBeanList[0].iBeanList
                        var list = mulImageList.filter { bean ->
                            bean.imgSize != -1L
                        }
                        // Entries with imgSize -1 are empty slots and are not counted. For
                        // example, with count 4 and two filled entries the photo is appended,
                        // making 3, so there is no advance; if it makes 4, the group fragment
                        // moves to the next group.
                        if (list.size < currentGroupModel!!.count) {
                            mulImageList.add(imageBean)
                            var firstPath = ""
                            // Cover rule used throughout: the first entry with imgSize other than
                            // -1, taking its url when set and its imgPath otherwise.
                            mulImageList.forEach { tempBean ->
                                if (tempBean.imgSize != -1L && firstPath.isNullOrEmpty()) {
                                    firstPath = if (tempBean.url.isNullOrEmpty()) {
                                        tempBean.imgPath
                                    } else {
                                        tempBean.url
                                    }
                                }
                            }
                            currentGroupModel!!.imageBeanList[0].imgPath = firstPath
                            list = mulImageList.filter { bean ->
                                bean.imgSize != -1L
                            }
                            if (list.size == currentGroupModel!!.count) {
                                mnGroupFragment.scrollAndCheckToNextPosition()
                            }
                            mnGroupFragment.notifyGroupList()
                        } else {
                            /*删除第一张可删除的图片*/
                            var tempImageBeanDelete: IImageBean? = null
                            // Group full: the first removable entry is freed before the photo is
                            // added. An entry with a url and a real size is blanked to imgSize -1
                            // and an empty path and stays in the list. An entry without a url is
                            // removed from the list.
                            var canDelete = false
                            mulImageList.forEach { tempBean ->
                                if (!canDelete) {
                                    if (!tempBean.url.isNullOrEmpty()) {
                                        if (tempBean.imgSize != -1L) {
                                            if (tempBean.imgPath.isNullOrEmpty()) {
                                                imagePicker.selectedImages.remove(tempBean)
                                                tempBean.imgSize = -1L
                                                tempBean.imgPath = ""
                                            } else {
                                                imagePicker.selectedImages.remove(tempBean)
                                                tempBean.imgSize = -1L
                                                tempBean.imgPath = ""
                                            }
                                            canDelete = true
                                        }
                                    } else {
                                        tempImageBeanDelete = tempBean
                                        // canDelete takes remove's result, so an entry without a
                                        // url that is missing from selectedImages does not stop
                                        // the loop. The last such entry visited is the one dropped
                                        // from the list.
                                        canDelete = imagePicker.selectedImages.remove(tempBean)
                                    }
                                }
                            }
                            if (null != tempImageBeanDelete) {
                                mulImageList.remove(tempImageBeanDelete)
                            }
                            /*----重新处理组的封面---*/
                            var firstPath = ""
                            mulImageList.forEach { tempBean ->
                                if (tempBean.imgSize != -1L && firstPath.isNullOrEmpty()) {
                                    firstPath = if (tempBean.url.isNullOrEmpty()) {
                                        tempBean.imgPath
                                    } else {
                                        tempBean.url
                                    }
                                }
                            }
                            currentGroupModel!!.imageBeanList[0].imgPath = firstPath
                            mulImageList.add(imageBean)
                            // The group is full again after the append, so focus always moves on.
                            mnGroupFragment.scrollAndCheckToNextPosition()
                            mnGroupFragment.notifyGroupList()

                        }
                    }
                    // In every branch the camera photo joins selectedImages, and the adapter gets
                    // the updated models.
                    imagePicker.selectedImages.add(imageBean)
                    imageChildListAdapter.modelList = modelList
                    imagePicker.setCameraFile(null)
                }
            }
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written before super, under the same key that onActivityCreated reads.
        outState.putSerializable(MODEL_LIST_KEY, modelList) //添加到要保存的bundle
        super.onSaveInstanceState(outState)
    }

    /**
     * Records the group, then has the current adapter drop the bean.
     */
    fun removeItem(imageBean: IImageBean, groupModel: IGroupModel) {
        this.groupModel = groupModel
        imageChildListAdapter.notifyRemoveItem(imageBean)
    }

    /**
     * @param imageBean 图片bean
     * @description 删除图片
     */
    fun removeItemFromResultList(imageBean: IImageBean, isChangeFocus: Boolean = true) {
        // If no group holds the image, the index stays 0, so group 0 gets the focus and is handed
        // to setMNDescGroupModel.
        var groupModelPos = 0
        // groupModelPos ends up as the index of the group that held the image.
        modelList.forEachIndexed { index, model ->
            if (model.count == 1) { // 单图处理
                // A single slot is cleared in place: path and url become null and putType becomes
                // "0". The bean stays in imageBeanList.
                if (model.imageBeanList.contains(imageBean)) {
                    groupModelPos = index
                    userOperate = true
                    /*如果包含需要做删除处理*/
                    model.imageBeanList[0].imgPath = null
                    model.imageBeanList[0].url = null
                    model.imageBeanList[0].putType = "0"
                }
            } else { // 多图处理
                var tempImageBeanDelete: IImageBean? = null
                val mulImageList = model.imageBeanList[0].iBeanList
                mulImageList.forEach {
                    // Matched by equality. An entry with a size of zero or less is only marked
                    // empty (-1, "") and stays in the list, while an entry with a positive size is
                    // removed after the loop, so the list is not changed while it is iterated.
                    if (it == imageBean) {
                        groupModelPos = index
                        if (it.imgSize <= 0) {  // 选择空白图
                            userOperate = true
                            it.imgSize = -1L
                            it.imgPath = ""
                        } else { // 选择的有效图，删除
                            userOperate = true
                            tempImageBeanDelete = it
                        }
                    }
                }
                /*从列表中删除选中的有效图*/
                if (null != tempImageBeanDelete) {
                    mulImageList.remove(tempImageBeanDelete)
                }
                /*----重新处理组的封面---*/
                var firstPath = ""
                // size counts the slots still filled. For example, with [a (url), b (path), c
                // (-1)], removing a leaves [b, c], so the cover is b's path and size is 1. At 0
                // both the cover path and url are blanked.
                var size = 0
                mulImageList.forEach { tempBean ->
                    if (tempBean.imgSize != -1L) {
                        if (firstPath.isNullOrEmpty()) {
                            firstPath = if (tempBean.url.isNullOrEmpty()) {
                                tempBean.imgPath
                            } else {
                                tempBean.url
                            }
                        }
                        size++
                    }
                }
                model.imageBeanList[0].imgPath = firstPath
                if (size == 0) {
                    model.imageBeanList[0].imgPath = ""
                    model.imageBeanList[0].url = ""
                }
            }
        }
        // Skipped when the adapter reported addFront as false, so the group fragment keeps its
        // current focus.
        if (isChangeFocus) {
            mnGroupFragment.checkPosition(groupModelPos)
        }
        mnGroupFragment.setMNDescGroupModel(modelList[groupModelPos])
    }

    /**
     * @param groupModel 选中的群组模型
     * @description 滚动到选中群组模型列表
     */
    fun setGroupModelList(groupModel: IGroupModel, modelList: ArrayList<IGroupModel>) {
        this.groupModel = groupModel
        /*根据最后一条数据滚动到当前最新位置-----*/
        if (groupModel.imageBeanList.size > 0) {
            val path = groupModel.imageBeanList[0].imgPath
            if (!path.isNullOrEmpty()) { // 滚动到首部位置
                // indexOf returns -1 when the bean is not in the current folder, so this scrolls
                // to position 0.
                rvImageList.scrollToPosition(currentImageBeanList.indexOf(groupModel.imageBeanList[0]) + 1)
            }
            var isScrollToPosition = false
            // Only the first filled entry with a path schedules a scroll, delayed 300 ms on a
            // Handler of the calling thread's looper.
            if (groupModel.count > 1) { // 滚动到最新可处理位置
                groupModel.imageBeanList[0].iBeanList.forEach { iImageBean ->
                    Log.d(logTag, "滚动到相应位置：" + iImageBean.toString())
                    val imgPath = iImageBean.imgPath
                    if (!imgPath.isNullOrEmpty() && !isScrollToPosition
                        && iImageBean.imgSize != -1L
                    ) {
                        Log.d(logTag, "滚动到相应位置----：" + iImageBean.toString())
                        isScrollToPosition = true
                        Handler().postDelayed({
                            rvImageList.scrollToPosition(currentImageBeanList.indexOf(iImageBean) + 1)
                        }, 300)
                    }
                }
            }
        }

        // The model list is replaced after scrolling. The adapter is updated only when one is
        // already attached.
        this.modelList = modelList

        if (rvImageList.adapter != null) {
            imageChildListAdapter.groupModel = this.groupModel
            imageChildListAdapter.modelList = this.modelList
        }
    }

    /**
     * Needs imageChildListAdapter, so it can run only after initData.
     */
    fun setImageBeanList(currentImageBeanList: MutableList<ImageBean>) {
        this.currentImageBeanList = currentImageBeanList
        imageChildListAdapter.notifyData(currentImageBeanList)
    }

    /**
     * @param imageBean 图片信息
     * @description 添加至列表，需要判断是否单一图片还是多张组，保存图片
     */
    private fun addItemToResultList(imageBean: IImageBean) {
        // The last checked group is used. If none is checked, the !! below throws.
        var groupModel: IGroupModel? = null
        modelList.filter {
            it.isCheck
        }.forEach {
            groupModel = it
        }

        userOperate = true
        // Copies the chosen image's path, time and putType into the existing slot, then moves to
        // the next group.
        if (groupModel!!.count == 1) { // 单张处理
            groupModel!!.imageBeanList[0].imgPath = imageBean.imgPath
            groupModel!!.imageBeanList[0].imgCreateTime = imageBean.imgCreateTime
            groupModel!!.imageBeanList[0].putType = imageBean.putType
            mnGroupFragment.scrollAndCheckToNextPosition()
        } else { // 多张处理
            var mulImageList = mutableListOf<IImageBean>()
            mulImageList = groupModel!!.imageBeanList[0].iBeanList
            // Appended without a capacity check, then filled slots are counted. For example, with
            // count 3, two filled entries plus this one make 3, so focus moves on.
            mulImageList.add(imageBean)
            var firstPath = ""
            var size = 0
            mulImageList.forEach { tempBean ->
                if (tempBean.imgSize != -1L) {
                    if (firstPath.isNullOrEmpty()) {
                        firstPath = if (tempBean.url.isNullOrEmpty()) {
                            tempBean.imgPath
                        } else {
                            tempBean.url
                        }
                    }
                    size++
                }
            }
            groupModel!!.imageBeanList[0].imgPath = firstPath
            if (size == groupModel!!.count) {
                mnGroupFragment.scrollAndCheckToNextPosition()
            }
        }
        // Passes the field groupModel, last set by removeItem or setGroupModelList, not the
        // checked group found above.
        mnGroupFragment.setMNDescGroupModel(this.groupModel!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
