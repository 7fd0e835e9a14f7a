/*
 * Backs a RecyclerView grid of picker images, led by a camera cell at adapter position 0 while
 * hasCameraItem is set, and ties each image to groups (IGroupModel) that images are slotted into.
 * Setting modelList flattens every group's images so a bound cell can show its group's name.
 * Setting groupModel refreshes the cells of all groups, so only the active group's images get the
 * highlight background. Binding reads ImagePicker's shared selectedImages for the tick icon and
 * routes icon and camera taps to add, cancel or replace handlers, chosen by the group's count and
 * how many of its slots are filled.
 */
package cn.brivetec.moon.imagepicker.newchoose.fragment

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.brivetec.moon.imagepicker.R
import cn.brivetec.moon.imagepicker.ibean.IImageBean
import cn.brivetec.moon.imagepicker.ibean.impl.ImageBean
import cn.brivetec.moon.imagepicker.newchoose.NewChooseConstants
import cn.brivetec.moon.imagepicker.newchoose.activity.MNManyFragmentActivity
import cn.brivetec.moon.imagepicker.view.MNPickerView

import unnamed.ImagePicker
import unnamed.ScreenUtil

/**
 * row picks the column layout (3 or 4 per line); isPortrait only changes the cell size when row is
 * 3.
 */
class ImageChildListAdapter(
    val mContext: Context, var imageBeanList: List<IImageBean>,
    private val row: Int = 3,   //  3  横排3  4  横排4
    private val isPortrait: Boolean = false      //  false  正常竖图， true  特殊需求的竖图
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     *  点击事件回调
     */
    var onItemClickListener: ((View, Int, IImageBean, Boolean, Boolean) -> Unit)? = null

    /**
     * Default inner callback that forwards to onItemClickListener when one is set; while it is
     * null a click reaches no one.
     */
    var onItemClickListenerInner: ((View, Int, IImageBean, Boolean, Boolean) -> Unit) =
        { view, position, imageBean, moreSelected, multiSelect ->
            onItemClickListener?.invoke(view, position, imageBean, moreSelected, multiSelect)
        }
    /**
     * Only these two view types are returned by getItemViewType; onCreateViewHolder maps them to
     * holders.
     */
    private val cameraViewType = 2000

    private val imageViewType = 3000

    /**
     * While true, every data index is one less than its adapter position, because the camera cell
     * takes position 0.
     */
    private var hasCameraItem = true
    private var itemSize: Int? = null
    private var itemSpacing: Int? = null
    private var itemLayoutParams: RelativeLayout.LayoutParams? = null

    /**
     * row must be 3 or 4, since itemSize is only assigned in those branches and is dereferenced
     * with !! below.
     */
    init {
        if (row == 3) {
            itemSize =
                if (isPortrait)
                    ScreenUtil.getScreenWidth(mContext) / row
                else
                    ((ScreenUtil.getScreenWidth(mContext) - dipToPx(mContext, 286f)) / row).toInt()
        } else if (row == 4) {
            // Example at 1080 px width and density 3: 152 dp is 456.5 px, (1080 - 456.5) / 4 =
            // 155.9, so itemSize is 155.
            itemSize =
                ((ScreenUtil.getScreenWidth(mContext) - dipToPx(mContext, 152f)) / row).toInt()
        }
        // At density 3 this is 1 * 3 + 0.5 = 3.5, truncated to 3 px.
        itemSpacing = dipToPx(mContext, 1f).toInt()
        itemLayoutParams = RelativeLayout.LayoutParams(itemSize!!, itemSize!!).apply {
            // One params object is shared by every cell, square at itemSize, with a top margin of
            // 1.5 spacings (4 px when spacing is 3) to match the horizontal gaps made by the
            // padding in onBindViewHolder.
            setMargins(0, (1.5 * (itemSpacing!!)).toInt(), 0, 0)
        }
        // Together with getItemId, each id equals the adapter position, so an id follows the slot
        // rather than the bean.
        setHasStableIds(true)
    }

    //dp 转 px
    fun dipToPx(context: Context, dp: Float): Float {
        val resources: Resources = context.resources
        // Adding 0.5 before callers truncate with toInt rounds to the nearest pixel instead of
        // down.
        return dp * resources.displayMetrics.density + 0.5f
    }

    /*****************************列表数据*******************************************/
    private val flatImageBeans = arrayListOf<IImageBean>()
    /**
     * Rebuilds flatImageBeans on every assignment; assigning null just empties it.
     */
    var modelList: ArrayList<IGroupModel>? = null
        set(value) {
            field = value
            flatImageBeans.clear()
            if (value != null) {
                for (mIGroupModel in value) {
                    // A count of 1 means the group's own imageBeanList holds its images; otherwise
                    // they sit in the iBeanList of the group's first entry, and that first entry
                    // must exist.
                    if (mIGroupModel.count == 1) {
                        mIGroupModel.imageBeanList.forEach {
                            flatImageBeans.add(it)
                        }
                    } else {
                        mIGroupModel.imageBeanList[0].iBeanList.forEach {
                            flatImageBeans.add(it)
                        }
                    }
                }
            }
        }

    //点击的分组
    var groupModel: IGroupModel? = null
        set(value) {
            // Storing first matters: onBindViewHolder reads groupModel while the refreshed cells
            // rebind.
            field = value

            //刷新全部
            modelList?.forEach {
                // Every bean of every group is refreshed, so cells of the previously active group
                // lose their highlight; a bean missing from imageBeanList gives index -1, which
                // with the camera cell maps to adapter position 0.
                if (it.count == 1) {
                    it.imageBeanList.forEach {
                        notifyItem(imageBeanList.indexOf(it))
                    }
                } else {
                    it.imageBeanList[0].iBeanList.forEach {
                        notifyItem(imageBeanList.indexOf(it))
                    }
                }
            }
            //修改当前次分
            field?.apply {
                // field equals value here, so this refreshes the newly chosen group's cells; when
                // value is null the block is skipped.
                if (this.count == 1) {
                    value?.imageBeanList?.forEach {
                        notifyItem(this@ImageChildListAdapter.imageBeanList.indexOf(it))
                    }
                } else {
                    value!!.imageBeanList[0].iBeanList.forEach {
                        notifyItem(this@ImageChildListAdapter.imageBeanList.indexOf(it))
                    }
                }
            }
        }

    /****  外部使用的方法 **/

    override fun getItemCount(): Int {
        // Example: 10 images plus the camera cell give 11 items.
        return if (hasCameraItem) imageBeanList.size + 1 else imageBeanList.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (hasCameraItem) {
            // Only position 0 is the camera cell; every other position is an image.
            if (position == 0) cameraViewType else imageViewType
        } else {
            imageViewType
        }
    }

    //全部刷新
    fun notifyData(imageBeanList: List<ImageBean>) {
        // Swaps the whole backing list and redraws every cell; item ids stay position-based.
        this.imageBeanList = imageBeanList
        notifyDataSetChanged()
    }

    //刷新某一项
    fun notifyItem(position: Int) {
        // Takes a data index and adds one for the camera cell, e.g. data index 4 refreshes adapter
        // position 5.
        if (hasCameraItem){
            notifyItemChanged(position+1)
        }else{
            notifyItemChanged(position)
        }
    }

    /**
     * Deselects the bean, then clears imgPath and url on the first entry of the group whose
     * top-level imageBeanList holds it, refreshes its cell and asks the group fragment to redraw;
     * mContext must be an MNManyFragmentActivity.
     */
    fun notifyRemoveItem(imageBean: IImageBean) {
        ImagePicker.getInstance().selectedImages.remove(imageBean)
        // If no group holds the bean, position stays 0 and the first data item is refreshed.
        var position = 0
        modelList?.forEach { model ->
            model.imageBeanList.forEach { bean ->
                if (imageBean == bean) {
                    position = imageBeanList.indexOf(bean)
                    model.imageBeanList[0].imgPath = null
                    model.imageBeanList[0].url = null
                }
            }
        }
        notifyItem(position)
        (mContext as MNManyFragmentActivity).getFragment(NewChooseConstants.GROUP_FRAGMENT)
            .apply { (this as MNGroupFragment).notifyGroupList() }
    }

    /*****************************布局适配*******************************************/
    //绑定数据到item内显示
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageListHolder) {
            // Turns the adapter position back into a data index; the click lambdas below capture
            // this pos.
            val pos = if (hasCameraItem) position - 1 else position
            val imageStoreBean = imageBeanList[pos]

            // Selection state lives in the shared ImagePicker instance, not in this adapter, so
            // other screens see the same ticks.
            val isSelected = ImagePicker.getInstance().selectedImages.contains(imageStoreBean)
            if (isSelected) {
                holder.ivOperaIcon?.setImageResource(R.drawable.mieres_camera_image_selected_new)
            } else {
                holder.ivOperaIcon?.setImageResource(R.drawable.mieres_camera_image_unselected_new)
            }
            // groupModel must be set before any image cell is bound, since it is dereferenced with
            // !!.
            val count = groupModel!!.count
            holder.tvItemImageBg?.visibility = View.GONE
            // The highlight background marks images that belong to the active group, looked up the
            // same way as in the modelList setter.
            if (count == 1) {
                if (this.groupModel?.imageBeanList?.contains(imageStoreBean) == true) {
                    holder.tvItemImageBg?.visibility = View.VISIBLE
                } else {
                    holder.tvItemImageBg?.visibility = View.GONE
                }
            } else {
                val inGroup = this.groupModel!!.imageBeanList[0].iBeanList.contains(imageStoreBean)
                if (inGroup) holder.tvItemImageBg?.visibility = View.VISIBLE else holder.tvItemImageBg?.visibility =
                    View.GONE
            }

            if (row == 3) {
                // The pattern is chosen from the adapter position, which counts the camera cell,
                // so with the camera first the image at position 1 gets the middle padding. With 3
                // px spacing, left cell pads right 3, middle pads 1 on each side, right cell pads
                // left 3, so each inner gap is 4 px.
                when (position % 3) {
                    0 ->holder.layoutItemImageView!!.setPadding(0, 0, itemSpacing!!, 0)
                    1 ->holder.layoutItemImageView!!.setPadding(
                            (itemSpacing!! * 0.5).toInt(),
                            0,
                            (itemSpacing!! * 0.5).toInt(),
                            0
                        )
                    2 -> holder.layoutItemImageView!!.setPadding(itemSpacing!!, 0, 0, 0)
                }
                holder.layoutItemImageView!!.apply { layoutParams = itemLayoutParams }
            } else if (row == 4) {
                // Same idea for four per line: the two middle positions pad half a spacing on each
                // side, so with 3 px spacing the outer gaps are 4 px and the centre gap 2 px.
                when (position % 4) {
                    0 -> holder.layoutItemImageView!!.setPadding(0, 0, itemSpacing!!, 0)
                    1 ,2-> holder.layoutItemImageView!!.setPadding(
                            (itemSpacing!! * 0.5).toInt(),
                            0,
                            (itemSpacing!! * 0.5).toInt(),
                            0
                        )
                    3 ->  holder.layoutItemImageView!!.setPadding(itemSpacing!!, 0, 0, 0)
                }
                holder.layoutItemImageView!!.apply { layoutParams = itemLayoutParams }
            }

            // The requested size is itemSize minus one spacing, e.g. 73 - 3 = 70 px, roughly the
            // area left after padding.
            ImagePicker.getInstance().imageLoader.loadPhoto(
                mContext, imageStoreBean.imgPath, holder.ivItemImageView,
                itemSize!! - itemSpacing!!, itemSize!! - itemSpacing!!
            )

            //Item操作
            holder.itemView.setOnClickListener {
                // A tap on the cell body goes through itemViewClick with the data index, separate
                // from the select icon below.
                itemViewClick(pos)
            }

            //基本操作
            holder.ivOperaIcon?.setOnClickListener {
                // The group is read at tap time, not at bind time, so a group chosen after binding
                // still applies.
                val count = groupModel!!.count
                val originBean = groupModel!!.imageBeanList[0]
                /**
                 *  没有选中状态点击时 ：
                 *      1.count == 1
                 *      (1) 所选即为原始   直接点击选中  新增
                 *      (2) 所选不为原始
                 *      --(1) 原始有图   点击替换 alert dialog
                 *      --(2) 原始无图  直接点击选中  新增
                 *
                 *      2. count != 1
                 *      (1) 未添加完全   直接点击选中  新增
                 *      (2) 已添加完全   点击替换 alert dialog
                 **/
                when (count) {
                    // Single-slot group: a bean already in the group is cancelled if selected or
                    // otherwise replaces; a bean outside it is cancelled if selected, or added
                    // only when the group's first entry has neither imgPath nor url, otherwise it
                    // replaces.
                    1 -> {
                        if (groupModel!!.imageBeanList.contains(imageStoreBean)) {
                            if (ImagePicker.getInstance().selectedImages
                                    .contains(imageStoreBean)
                            ) {
                                itemChooseSingleCancleClick(it, pos, imageStoreBean, holder)
                            } else {
                                itemChooseSingleReplaceClick(originBean, pos, imageStoreBean, holder)
                            }
                        } else {
                            if (ImagePicker.getInstance().selectedImages
                                    .contains(imageStoreBean)
                            ) {
                                itemChooseSingleCancleClick2(pos, imageStoreBean, holder)
                            } else {
                                if (originBean.imgPath.isNullOrEmpty()){
                                    if(originBean.url.isNullOrEmpty()){
                                        itemChooseSingleAddClick(originBean,it, pos, imageStoreBean, holder)
                                    }else{
                                        itemChooseSingleReplaceClick2(originBean, pos, imageStoreBean, holder)
                                    }
                                }else{
                                    itemChooseSingleReplaceClick2(originBean, pos, imageStoreBean, holder)
                                }
                            }
                        }
                    }
                    else -> {
                        val mulImageList = groupModel!!.imageBeanList[0].iBeanList
                        if (mulImageList.contains(imageStoreBean)) {
                            if (ImagePicker.getInstance().selectedImages
                                    .contains(imageStoreBean)
                            ) {
                                itemChooseSingleCancleClick(it, pos, imageStoreBean, holder)
                            } else {
                                // Filled slots are the iBeanList entries whose imgSize is not -1;
                                // e.g. sizes [120, -1, 80] give 2, so with count 3 the bean is
                                // added, and with count 2 it replaces.
                                var nums = 0
                                mulImageList.forEach { imageBean ->
                                    if (imageBean.imgSize != -1L) {
                                        nums++
                                    }
                                }
                                // Reaching count means the group is full, so the replace path is
                                // taken instead of add.
                                if (nums >= count) {
                                    itemChooseMutiReplaceClick(
                                        it,
                                        mulImageList,
                                        originBean,
                                        pos,
                                        imageStoreBean,
                                        holder
                                    )
                                } else {
                                    itemChooseMutiAddClick(it, pos, imageStoreBean, holder)
                                }
                            }
                        } else {
                            if (ImagePicker.getInstance().selectedImages
                                    .contains(imageStoreBean)
                            ) {
                                itemChooseMutiCancleClick(pos, imageStoreBean, holder)
                            } else {
                                // Same fill count as above, for a bean that is not yet in the
                                // group.
                                var nums = 0
                                mulImageList.forEach { imageBean ->
                                    if (imageBean.imgSize != -1L) {
                                        nums++
                                    }
                                }
                                if (nums >= count) {
                                    itemChooseMutiReplaceClick2(
                                        mulImageList,
                                        originBean,
                                        pos,
                                        imageStoreBean,
                                        holder
                                    )
                                } else {
                                    itemChooseMutiAddClick2(originBean,it, pos, imageStoreBean, holder)
                                }
                            }
                        }
                    }
                }

            }
            // Beans that belong to any group show a caption with the group's first entry name; if
            // a bean sits in several groups the last matching group in modelList wins, since each
            // match overwrites the text.
            if (flatImageBeans.contains(imageStoreBean)) {
                holder.ivItemImageDesc?.visibility = View.VISIBLE
                modelList?.forEach {
                    if (it.count == 1) {
                        if (it.imageBeanList.contains(imageStoreBean)) {
                            holder.ivItemImageDesc?.text = it.imageBeanList[0].imgName
                        }
                    } else {
                        if (it.imageBeanList[0].iBeanList.contains(imageStoreBean)) {
                            holder.ivItemImageDesc?.text = it.imageBeanList[0].imgName
                        }
                    }
                }
            } else {
                holder.ivItemImageDesc?.visibility = View.GONE
            }
        } else if (holder is CameraViewHolder) {
            // The camera cell uses the same shared square params as image cells.
            holder.layoutItemPickerCamera?.apply {
                layoutParams = itemLayoutParams
            }
            // 相机
            holder.layoutItemPickerCamera?.setOnClickListener {
                val count = groupModel!!.count
                val originBean = groupModel!!.imageBeanList[0]
                /**
                 *  1.count == 1
                 *  (1) 原始是链接 ---alert dialog
                 *  (2) 的始是本地  ---alert dialog
                 *  (3) 没有原始  ---直接拍照
                 *
                 *  2.count != 1
                 *  (1) 未添加完全   ---直接拍照
                 *  (2) 已添加完全   --alert dialog
                 **/
                when (count) {
                    1 -> {
                        // With one slot, a picture is taken straight away only when the first
                        // entry has neither url nor imgPath; otherwise an alert is shown first.
                        if (originBean.url.isNullOrEmpty()) {//lianjie
                            if (originBean.imgPath.isNullOrEmpty()) {
                                singleTakePictureClick()
                            } else {
                                singleTakePictureAlertClick(originBean)
                            }
                        } else {
                            singleTakePictureAlertClick(originBean)
                        }
                    }
                    else -> {
                        // Counts filled slots by imgSize != -1; e.g. count 2 with sizes [50, 60]
                        // gives 2, so the full group gets the alert, while [50, -1] takes the
                        // picture directly.
                        var nums = 0
                        val mulImageList = originBean.iBeanList
                        mulImageList.forEach { imageBean ->
                            if (imageBean.imgSize != -1L) {
                                nums++
                            }
                        }
                        if (nums >= count) {
                            mutiTakePictureAlertClick(originBean)
                        } else {
                            singleTakePictureClick()
                        }
                    }
                }
            }
        }
    }

    //关联布局布局到策略内
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any unknown view type falls back to an image holder.
        return if (viewType == cameraViewType) {
            CameraViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.mieres_item_picker_camera, parent, false)
            )
        } else if (viewType == imageViewType) {
            ImageListHolder(
                LayoutInflater.from(mContext).inflate(R.layout.mieres_item_picker_picture, parent, false)
            )
        } else {
            ImageListHolder(
                LayoutInflater.from(mContext).inflate(R.layout.mieres_item_picker_picture, parent, false)
            )
        }
    }

    /**
     * Position-based ids mean a changed list redraws by slot; notifyData relies on a full refresh
     * for that.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Looks up the camera cell's views once per holder so binding need not search the view tree.
     */
    inner class CameraViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var layoutItemPickerCamera: RelativeLayout? = null
        var mnItemPickerCamera: MNPickerView? = null

        init {
            layoutItemPickerCamera = itemView.findViewById(R.id.layout_item_picker_camera)
            mnItemPickerCamera = itemView.findViewById(R.id.mn_item_picker_camera)
        }

    }

    /**
     * Caches the image cell's views; each can be null if the layout lacks that id, which is why
     * binding uses ?. on most of them.
     */
    inner class ImageListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivItemImageView: MNPickerView? = null
        var layoutItemImageView: RelativeLayout? = null
        var ivOperaIcon: ImageView? = null
        var ivItemImageDesc: TextView? = null
        var tvItemImageBg: TextView? = null

        init {
            ivItemImageView = itemView.findViewById(R.id.iv_item_image_view)
            layoutItemImageView = itemView.findViewById(R.id.layout_item_image_view)
            ivOperaIcon = itemView.findViewById(R.id.iv_opera)
            ivItemImageDesc = itemView.findViewById(R.id.iv_item_image_desc)
            tvItemImageBg = itemView.findViewById(R.id.tv_item_image_bg)
        }
    }

    /**
     * A listener shape with view, position and bean only; this adapter's clicks go through the
     * lambda properties above.
     */
    interface OnItemClickListener {
        fun onItemClickListener(
            view: View,
            position: Int,
            imageBean: IImageBean
        )
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener): Unit {
    }
}
