/*
 * Binds a list of image groups into a RecyclerView with section headers, drawing each row's cover,
 * checked highlight, count badge, divider lines and a trailing spacer. Each group's isCheck,
 * orientation and the position captured at bind time decide what a row shows. Tapping a row makes
 * it the only checked group and reports it through onItemClickListener. The remove button reports
 * through onItemRemoveListener, asking for confirmation first unless the group is checked. Both
 * public listeners are read when a tap happens, so they can be assigned after binding.
 */
package cn.brivetec.moon.imagepicker.newchoose.fragment

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.brivetec.moon.imagepicker.R
import cn.brivetec.moon.imagepicker.util.getPx
import cn.brivetec.moon.imagepicker.util.screenHeight
import cn.brivetec.moon.imagepicker.util.screenWidth
import cn.brivetec.moon.imagepicker.view.MNPickerView

import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.ui.dialog.widget.MNDialog

import unnamed.HeaderAdapter
import unnamed.ImagePicker

class GroupListAdapter(private val context: Context, private val modelList: List<IGroupModel>) : RecyclerView.Adapter<GroupListAdapter.GroupListViewHolder>(), HeaderAdapter<GroupListAdapter.GroupHeaderViewHolder> {
    /**
     * A position's header key is its group's headerId, so rows are grouped under a header by that
     * value.
     */
    override fun getHeaderId(position: Int) = modelList[position].headerId
    override fun getItemCount() = modelList.size
    override fun onCreateHeaderViewHolder(parent: ViewGroup?) =
            GroupHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_mn_image_picker_album_group_header, parent, false))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            GroupListViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_mn_image_picker_album_group_item, parent, false))

    /**
     * The header shows the name of the group at the given position; a null holder is ignored.
     */
    override fun onBindHeaderViewHolder(holder: GroupHeaderViewHolder?, position: Int) {
        val model = modelList[position]
        holder?.groupHeaderTitle?.text = model.name
    }

    /**
     * Both listeners receive the tapped view, the position captured when the row was bound, and
     * the group.
     */
    var onItemClickListener: ((View, Int, IGroupModel) -> Unit)? = null
    var onItemRemoveListener: ((View, Int, IGroupModel) -> Unit)? = null

    /**
     * Read only while binding, so a change affects only rows bound afterwards.
     */
    var orientation = Configuration.ORIENTATION_PORTRAIT

    override fun onBindViewHolder(holder: GroupListViewHolder, positionItem: Int) {
        val position = positionItem

        val model = modelList[position]
        // A checked group shows the count background, a highlight colour for its description and
        // the checked badge background; an unchecked group gets the opposite. Every branch sets
        // each value because holders are recycled.
        if (model.isCheck) {
            holder.imageSizeBackground?.visibility = View.VISIBLE
            holder.groupDesc?.setTextColor(Color.parseColor("#ffd600"))
            holder.imageSizeLabel?.setBackgroundResource(R.drawable.image_bi_count_bg)
        } else {
            holder.imageSizeBackground?.visibility = View.GONE
            holder.groupDesc?.setTextColor(Color.parseColor("#ffffff"))
            holder.imageSizeLabel?.setBackgroundResource(R.drawable.image_bi_count_uncheck_bg)
        }
        // Only a headerId equal to 1 gets a divider: on the right in portrait and at the bottom in
        // landscape. For example, headerId 1 in portrait shows rightLine and hides bottomLine.
        when (model.headerId.compareTo(1.0F)) {
            0 -> {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    holder.rightLine?.visibility = View.VISIBLE
                    holder.bottomLine?.visibility = View.GONE
                } else {
                    holder.bottomLine?.visibility = View.VISIBLE
                    holder.rightLine?.visibility = View.GONE
                }
            }
            else -> {
                holder.rightLine?.visibility = View.GONE
                holder.bottomLine?.visibility = View.GONE
            }
        }
        // The last row gets an extra spacer. In portrait it is screen width by getPx(66). In
        // landscape it is getPx(88) wide and screenHeight minus getPx(44) plus 3 tall. Other rows
        // hide the spacer for the current orientation.
        if (position == itemCount - 1) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                holder.rightCut?.layoutParams = RelativeLayout.LayoutParams(screenWidth, getPx(66))
                holder.rightCut?.visibility = View.VISIBLE
            } else {
                holder.bottomCut?.layoutParams = RelativeLayout.LayoutParams(getPx(88), screenHeight - getPx(44) + 3)
                holder.bottomCut?.visibility = View.VISIBLE
            }
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                holder.rightCut?.visibility = View.GONE
            } else {
                holder.bottomCut?.visibility = View.GONE
            }
        }
        holder.groupDesc?.text = model.imageBeanList[0].imgName

        // Each row starts from the default icon with the remove button and badge hidden; the
        // branches below override these for the case they handle.
        holder.groupPickerView?.setImageResource(R.drawable.icon_mn_image_picker_choose_default)
        holder.groupRemove?.visibility = View.GONE
        holder.imageSizeLabel?.visibility = View.GONE

        // A single-image group loads its cover from the local path, or from the url if the path is
        // null or empty. Only then does it offer the remove button. With neither source, it keeps
        // the default icon.
        if (model.count == 1) {
            val bean = model.imageBeanList[0]
            val localPath = bean.imgPath
            val url = bean.url
            if (localPath.isNullOrEmpty() && url.isNullOrEmpty()) {
                holder.groupPickerView?.setImageResource(R.drawable.icon_mn_image_picker_choose_default)
                holder.groupRemove?.visibility = View.GONE
            } else {
                ImagePicker.instance().imageLoader.loadPhoto(context, if (localPath.isNullOrEmpty()) url else localPath,
                        holder.groupPickerView, 144, 108, ColorDrawable(Color.parseColor("#353535")))
                holder.groupRemove?.visibility = View.VISIBLE
            }
        } else {
            // A multi-image group never shows the remove button. It counts the first bean's
            // sub-beans whose imgSize is not -1. For example, three sub-beans with one at -1 give
            // a badge of 2.
            holder.groupRemove?.visibility = View.GONE
            val modelList = model.imageBeanList[0]
            val groupList = modelList.iBeanList
            val size = groupList.count { it.imgSize != -1L }
            if (size > 0) {
                holder.imageSizeLabel?.visibility = View.VISIBLE
                // This sets the checked badge background whatever the isCheck branch above chose.
                holder.imageSizeLabel?.setBackgroundResource(R.drawable.image_bi_count_bg)
                holder.imageSizeLabel?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f)
                holder.imageSizeLabel?.text = size.toString()
                val bean = model.imageBeanList[0]
                val localPath = bean.imgPath
                val url = bean.url
                if (!(localPath.isNullOrEmpty() && url.isNullOrEmpty())) {
                    ImagePicker.instance().imageLoader.loadPhoto(context, if (localPath.isNullOrEmpty()) url else localPath,
                            holder.groupPickerView, 144, 108, ColorDrawable(Color.parseColor("#353535")))
                }
            } else {
                // With no sized sub-beans, the badge shows a fixed text label in a smaller font
                // instead of a number, and the default icon stays.
                holder.imageSizeLabel?.visibility = View.VISIBLE
                holder.imageSizeLabel?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f)
                holder.imageSizeLabel?.text = "多张"
                holder.groupPickerView?.setImageResource(R.drawable.icon_mn_image_picker_choose_default)
            }
        }

        // A tap on the already checked group does nothing. Otherwise every checked group is
        // cleared and redrawn at once, this group is marked, and the listener runs. The full
        // refresh 300 ms later redraws all rows with the new selection.
        holder.itemView.setOnClickListener {
            if (model.isCheck) return@setOnClickListener
            for ((i, groupModel) in modelList.withIndex()) {
                if (groupModel.isCheck) {
                    groupModel.isCheck = false
                    notifyItemChanged(i)
                }
                groupModel.isCheck = false
            }
            model.isCheck = true
            onItemClickListenerInner(it, position, model)
            android.os.Handler().postDelayed({
                notifyDataSetChanged()
            }, 300)
        }
        // Every remove tap is tracked with the group name. An unchecked group needs confirmation
        // in a dialog, where only the confirm button calls the remove listener. A checked group is
        // passed to the remove listener at once.
        holder.groupRemove?.setOnClickListener {
            CommonSdk.tracker().track("photo_click_navigator_del").put("group_label", model.name)

            if (!model.isCheck) {
                val view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_country, null)
                val dialog = MNDialog(context, view).setCancel(true).setGravity(Gravity.CENTER)

                view.findViewById<TextView>(R.id.tv_dialog_country_content).text = "是否删除图片？"
                view.findViewById<TextView>(R.id.tv_dialog_country_cancel).let {
                    it.text = "取消"
                    it.setOnClickListener {
                        dialog.dismiss()
                    }
                }
                view.findViewById<TextView>(R.id.tv_dialog_country_ok).let {
                    it.text = "确认"
                    it.setOnClickListener {
                        onItemRemoveListenerInner(it, position, model)
                        dialog.dismiss()
                    }
                }

                dialog.show()
            } else {
                onItemRemoveListenerInner(it, position, model)
            }
        }
    }

    /**
     * These wrappers look up onItemClickListener and onItemRemoveListener when called, so a
     * listener set after binding is used, and a null listener means the tap is silently dropped.
     */
    private var onItemClickListenerInner: (View, Int, IGroupModel) -> Unit = { view: View, i: Int, groupModel: IGroupModel ->
        onItemClickListener?.invoke(view, i, groupModel)
    }

    private var onItemRemoveListenerInner: (View, Int, IGroupModel) -> Unit = { view: View, i: Int, groupModel: IGroupModel ->
        onItemRemoveListener?.invoke(view, i, groupModel)
    }

    /**
     * Every view is looked up once when the holder is created and may be null if the inflated
     * layout lacks that id; binding uses safe calls for this reason.
     */
    inner class GroupListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var groupPickerView: MNPickerView? = itemView.findViewById(R.id.sample_picker_view)
        var groupDesc: TextView? = itemView.findViewById(R.id.tv_group_images)
        var imageSizeLabel: TextView? = itemView.findViewById(R.id.tv_image_count)
        var imageSizeBackground: TextView? = itemView.findViewById(R.id.tv_count_bg)
        var groupRemove: ImageView? = itemView.findViewById(R.id.iv_remove)
        var rightLine: TextView? = itemView.findViewById(R.id.tv_right_line)
        var bottomLine: TextView? = itemView.findViewById(R.id.tv_bottom_line)
        var rightCut: TextView? = itemView.findViewById(R.id.tv_right_line_cut)
        var bottomCut: TextView? = itemView.findViewById(R.id.tv_bottom_line_cut)
    }

    inner class GroupHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var groupHeaderTitle: TextView? = itemView.findViewById(R.id.tv_group_title)
    }
}
