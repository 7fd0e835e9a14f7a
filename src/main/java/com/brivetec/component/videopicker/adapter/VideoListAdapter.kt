/*
 * Shows videos in a four-column RecyclerView grid, with an extra camera cell at adapter position 0
 * when cameraEnabled is true, and lets the user pick at most one video at a time. Each bind loads
 * a thumbnail through ImagePicker's image loader, refreshes the video's duration from file
 * metadata and wires the picker view's operate callback. That callback checks the duration and
 * videoSize limits, updates selectVideoList and informs the registered
 * OnChooseVideoChangeListener. selectVideoList is the shared selection state read by every bind,
 * and adapter positions run one ahead of videoList indices while the camera cell is on.
 */
package com.brivetec.component.videopicker.adapter

import android.content.Context
import android.media.MediaMetadataRetriever
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.brivetec.moon.imagepicker.view.MNPickerView
import com.brivetec.component.videopicker.R
import com.brivetec.component.videopicker.model.VideoModel
import com.brivetec.moon.ui.dialog.widget.MNToast
import unnamed.ImagePicker

/**
 * duration and videoSize are upper limits compared directly against each VideoModel's duration and
 * size when the user tries to select it.
 */
class VideoListAdapter(val context: Context
                       , var videoList: List<VideoModel>
                       , val duration: Long
                       , val videoSize: Long)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val cameraViewType: Int = 2000// 相机入口
    private val pictureViewType: Int = 3000// 图片选择模型
    private var onChooseVideoChangeListener: OnChooseVideoChangeListener? = null
    /**
     * Assigning a new list here redraws every row, but add, remove and clear on the current list
     * do not, so code that mutates it in place must notify the affected rows itself, as notifyItem
     * and selectFirstOne do.
     */
    var selectVideoList = arrayListOf<VideoModel>()
        set(value) {
            field = value
            notifyDataSetChanged()//选择内容发生变化时更新视图
        }
    private var screenWidth = getScreenWidth(context)
    private var unitPx: Int = dpToPx(context, 1f).toInt()// 一个单位的Px
    /**
     * A single LayoutParams instance, a square a quarter of the screen wide, is shared by every
     * cell, so changing it changes them all; a 1080 px wide screen gives 270 x 270 px cells.
     */
    private var itemLayoutParams: RelativeLayout.LayoutParams? = RelativeLayout.LayoutParams(screenWidth / 4, screenWidth / 4)
    private var cameraEnabled: Boolean = false//相机打开

    /**
     * 读取视频时长
     */
    private fun readDuration(path: String): Long {
        // Stays 0 when the file can't be opened or its metadata has no numeric duration, because
        // every exception is swallowed below.
        var duration: Long = 0
        try {
            val mmr = MediaMetadataRetriever()
            mmr.setDataSource(path)
            val metaDuration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()
            mmr.release()
            duration = metaDuration ?: 0
        } catch (ignored: Exception) {
        }
        return duration
    }

    init {
        // Runs after the property initializers above, so itemLayoutParams already exists; the top
        // margin of 0.9 unitPx, truncated, is the gap between rows.
        itemLayoutParams!!.setMargins(0, (0.9 * unitPx).toInt(), 0, 0)
    }

    override fun getItemCount(): Int {
        // The camera cell, when enabled, is one extra item ahead of the videos.
        return if (cameraEnabled) videoList.size + 1 else videoList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 can be the camera cell, and only while cameraEnabled is true.
        return if (cameraEnabled)
            when (position) {
                0 -> cameraViewType
                else -> pictureViewType
            }
        else pictureViewType
    }

    /**
     * 修改adapter有关参数后，刷新整个列表界面
     */
    fun notifyData(videoList: List<VideoModel>) {
        this.videoList = videoList
        notifyDataSetChanged()
    }

    /**
     * 改变指定adapterItem中的数据，并且刷新界面
     */
    fun notifyItem(video: VideoModel, isDel: Boolean) {
        // Removing a video that isn't selected leaves the list unchanged; adding does not check
        // for duplicates.
        if (isDel) {
            selectVideoList.remove(video)
        } else {
            selectVideoList.add(video)
        }
        // Refreshes the rows of the videos still selected after the change, using their videoList
        // indices mapped through notifyItemChangedPosition.
        selectVideoList.forEach { notifyItemChangedPosition(videoList.indexOf(it)) }
    }

    /** 通知界面刷新指定的pickerItem的position */
    fun notifyItemChangedPosition(position: Int) {
        // Converts a videoList index to an adapter position: with the camera cell on, index 3 is
        // refreshed as row 4.
        notifyItemChanged(if (!cameraEnabled) position else position + 1)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, jpos: Int) {
        // jpos is the adapter position and position the videoList index; with the camera on, jpos
        // 5 reads videoList[4].
        val position = if (cameraEnabled && jpos > 0) jpos - 1 else jpos
        if (holder is PickerListViewHolder) {
            val video = videoList[position]
            // The column is taken from jpos, so the camera cell counts as column 0. Each column's
            // left and right padding add up to 0.9 unitPx, split so outer columns pad only inward.
            when (jpos % 4) {
                0 -> {
                    holder.layoutItemPickerList.setPadding(0, 0, (0.9 * unitPx).toInt(), 0)
                    holder.layoutItemPickerList.layoutParams = itemLayoutParams
                }
                1 -> {
                    holder.layoutItemPickerList.setPadding((0.3 * unitPx).toInt(), 0, (0.6 * unitPx).toInt(), 0)
                    holder.layoutItemPickerList.layoutParams = itemLayoutParams
                }
                2 -> {
                    holder.layoutItemPickerList.setPadding((0.6 * unitPx).toInt(), 0, (0.3 * unitPx).toInt(), 0)
                    holder.layoutItemPickerList.layoutParams = itemLayoutParams
                }
                3 -> {
                    holder.layoutItemPickerList.setPadding((0.9 * unitPx).toInt(), 0, 0, 0)
                    holder.layoutItemPickerList.layoutParams = itemLayoutParams//设置参数确定每一行四张图片的样式
                }
            }
            // Thumbnail edge in px, one dp unit smaller than the cell; 1080 px width and unitPx 3
            // give 270 - 3 = 267.
            val size = screenWidth / 4 - unitPx
            ImagePicker.getInstance().getImageLoader().loadPhoto(context, video.path, holder.mnItemPickerList, size, size)
            // Duration is read from file metadata on every bind, on the calling thread, and
            // written back into the model, when it can be read, so the click check below sees it.
            val metaDuration = readDuration(video.path!!)
            if (metaDuration > 0) video.duration = metaDuration
            holder.mnItemDuration.text = formatDuration(video.duration)//过滤器 将时间毫秒数转化成时分秒
            // These reset calls matter because holders are recycled and may still show the state
            // of a previously bound video.
            holder.mnItemPickerList.setCancel(false)
            holder.mnItemPickerList.setHasConfirm(false)
            holder.mnItemPickerList.setHasCancel(false)
            holder.mnItemPickerList.setCanOperate(true)

            //选中状态
            if (selectVideoList.contains(video)) {
                holder.mnItemPickerList.setCancel(true)
                holder.mnItemPickerList.setHasConfirm(true)
            } else {
                holder.mnItemPickerList.setCancel(false)
                holder.mnItemPickerList.setHasConfirm(true)
            }
            //选择事件
            holder.mnItemPickerList.setOnOperateListener(object : MNPickerView.OnOperateListener {
                override fun OnStatusListener() {
                    // A video over either limit, duration or videoSize, is refused.
                    if (video.duration > duration || video.size > videoSize) {
                        MNToast.show(context, "请选择200M或3分钟以内的视频文件")
                        return
                    }
                    // Tapping the already-selected video removes it from the selection and reports
                    // isDel = true with the adapter position jpos.
                    if (selectVideoList.contains(video)) {
                        holder.mnItemPickerList.setCancel(true)
                        holder.mnItemPickerList.setHasConfirm(true)
                        holder.mnItemPickerList.setCancel(false)
                        notifyItem(video, true)
                        onChooseVideoChangeListener?.onChooseVideoChangeListener(video, jpos, true)//唤起监听方法
                    } else {//处理视频选中状态
                        // Only one video may be selected, so an existing selection is cleared and
                        // its row refreshed before the tapped video is added.
                        if (selectVideoList.size > 0) {
                            holder.mnItemPickerList.setCancel(false)
                            holder.mnItemPickerList.setHasConfirm(true)
                            holder.mnItemPickerList.setCancel(true)

                            val unSelected = videoList.indexOf(selectVideoList[0])
                            selectVideoList.clear()
                            notifyItemChanged(unSelected)
                            notifyItem(video, false)
                            onChooseVideoChangeListener?.onChooseVideoChangeListener(video, jpos, false)

                        } else {
                            holder.mnItemPickerList.setCancel(false)
                            holder.mnItemPickerList.setHasConfirm(true)
                            holder.mnItemPickerList.setCancel(true)
                            notifyItem(video, false)
                            onChooseVideoChangeListener?.onChooseVideoChangeListener(video, jpos, false)
                        }
                    }
                }
            })
            //播放视频
            holder.itemView.setOnClickListener {
                ImagePicker.getInstance().getImageLoader().previewVideo(context, video.path)
            }
        } else if (holder is CameraViewHolder) {
            holder.layoutItemPickerCamera.setPadding(0, 0, (1 * unitPx), 0)
            holder.layoutItemPickerCamera.layoutParams = itemLayoutParams
            //录制视频
            holder.itemView.setOnClickListener {
                // Recording is started through the image loader; the result is not handled by this
                // adapter.
                ImagePicker.getInstance().getImageLoader().recordVideo(context, 60, "描述")
            }
        }
    }

    //创建对应类型的ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Unknown view types fall back to the video cell layout.
        return when (viewType) {
            cameraViewType ->
                CameraViewHolder(LayoutInflater.from(context).inflate(R.layout.picker_item_camera, parent, false))
            pictureViewType ->
                PickerListViewHolder(LayoutInflater.from(context).inflate(R.layout.picker_item_list, parent, false))
            else ->
                PickerListViewHolder(LayoutInflater.from(context).inflate(R.layout.picker_item_list, parent, false))
        }
    }

    inner class PickerListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layoutItemPickerList = itemView.findViewById(R.id.layoutItemPickerList) as RelativeLayout
        val mnItemPickerList = itemView.findViewById(R.id.mnItemPickerList) as MNPickerView
        val mnItemDuration = itemView.findViewById(R.id.mnItemDuration) as TextView
    }

    inner class CameraViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var layoutItemPickerCamera = itemView.findViewById(R.id.layoutItemPickerCamera) as RelativeLayout
        var mnItemPickerCamera = itemView.findViewById(R.id.mnItemPickerCamera) as MNPickerView
    }

    /**选择视频事件*/
    interface OnChooseVideoChangeListener {
        fun onChooseVideoChangeListener(videoModel: VideoModel, position: Int, isDel: Boolean)
    }

    fun selectFirstOne() {
        // Replaces any selection with the first video; an empty videoList makes videoList[0]
        // throw.
        selectVideoList.clear()
        selectVideoList.add(videoList[0])//直接选择第一个子项
        selectVideoList.forEach { notifyItemChangedPosition(videoList.indexOf(it)) }
    }

    fun setOnChooseVideoChangeListener(onChooseVideoChangeListener: OnChooseVideoChangeListener) {
        this.onChooseVideoChangeListener = onChooseVideoChangeListener
    }

    /**
     * 毫秒时长转为 时:分:秒 字符串
     */
    fun formatDuration(duration: Long?): String {
        // A null duration yields an empty string rather than "00:00:00".
        if (duration == null)
            return ""
        var duration_new = duration
        // Splits milliseconds into whole hours, minutes and seconds; 3725000 ms gives 1 h, 2 min,
        // 5 s and the string "01:02:05".
        val hour = duration_new / 1000 / 60 / 60
        duration_new -= hour * 60 * 60 * 1000
        val minute = duration_new / 1000 / 60
        duration_new -= minute * 60 * 1000
        val second = duration_new / 1000
        // Values below 10 get a leading zero and larger hours are shown in full, so 36 h stays
        // "36".
        val hourNew = if (hour == 0L) "00" else if (hour >= 10) hour.toString() else "0" + hour.toString()
        val minuteNew = if (minute == 0L) "00" else if (minute >= 10) minute.toString() else "0" + minute.toString()
        val secondNew = if (second == 0L) "00" else if (second >= 10) second.toString() else "0" + second.toString()
        return "$hourNew:$minuteNew:$secondNew"
    }

    /**获取屏幕宽度*/
    fun getScreenWidth(context: Context?): Int {
        // Width comes from the default display's metrics; without a context a fixed 1080 px is
        // used.
        if (context != null) {
            val dm = DisplayMetrics()
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(dm)
            return dm.widthPixels
        }
        return 1080
    }

    /**dp转px*/
    fun dpToPx(context: Context, dpValue: Float): Float {
        val scale = context.getResources().getDisplayMetrics().density
        // Adding 0.5 makes the later toInt() truncation round to the nearest pixel; 1 dp at
        // density 2.75 gives 3.25, so 3 px.
        return dpValue * scale + 0.5f
    }
}
