/*
 * Binds a fixed list of image folders to a RecyclerView, with one row per folder. Each row shows
 * the folder name, its image count and how many of its images are in ImagePicker's global
 * selection. The checked folder is highlighted in yellow and shows its check marker. Row clicks go
 * through an internal lambda that forwards to the optional public listener, so the listener can be
 * set or cleared at any time.
 */
package cn.brivetec.moon.imagepicker.newchoose.activity

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.dranevex.car.ecology.R
import cn.brivetec.moon.imagepicker.ibean.impl.ImageFolderBean
import unnamed.ImagePicker

public class FolderListAdapter(private val context: Context, private val imageFolderList: List<ImageFolderBean>) : RecyclerView.Adapter<FolderListAdapter.FolderListHolder>() {

    public var onItemClickListener: ((View, Int, ImageFolderBean) -> Unit)? = null
    /**
     * Each row binds this lambda once. Because it reads onItemClickListener only when a click
     * happens, a listener assigned after binding still receives clicks. While the listener is
     * null, clicks do nothing.
     */
    private var onItemInnerClickListener: ((View, Int, ImageFolderBean) -> Unit) = { view, pos, obj ->
        onItemClickListener?.invoke(view, pos, obj)
    }

    override fun getItemCount(): Int {
        return imageFolderList.size
    }

    override fun onBindViewHolder(holder: FolderListHolder, position: Int) {
        val folderBean = imageFolderList.get(position)
        val imageBeanList = folderBean.imageBeanList
        // Counts this folder's images that appear in ImagePicker's selectedImages. contains
        // depends on the image beans' equals, and every bind does one list search per image.
        var num = 0
        for (image in imageBeanList) {
            if (ImagePicker.getInstance().selectedImages.contains(image)) {
                num++
            }
        }
        // Example: a folder named Camera with 12 images, 3 of them selected, shows Camera(12),
        // then two full-width spaces, then 3.
        holder.folderName?.text = folderBean.folderName + "(" + folderBean.imageBeanList.size + ")　　" + num
        holder.folderCheckStatus?.visibility = View.GONE
        // Both branches set visibility and colour because holders are recycled and would otherwise
        // keep the previous row's state.
        if (folderBean.isChecked) {
            holder.folderCheckStatus?.visibility = View.VISIBLE
            holder.folderName?.setTextColor(Color.parseColor("#ffd600"))
        } else {
            holder.folderCheckStatus?.visibility = View.GONE
            holder.folderName?.setTextColor(Color.parseColor("#a09fa3"))
        }
        holder.itemView.setOnClickListener { v ->
            onItemInnerClickListener.invoke(v, position, folderBean)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderListHolder {
        return FolderListHolder(LayoutInflater.from(context).inflate(R.layout.item_folder_list, parent, false))
    }

    public inner class FolderListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var folderName: TextView? = null
        var folderCheckStatus: TextView? = null

        init {
            folderName=itemView.findViewById<TextView>(R.id.folder_name_text)
            folderCheckStatus=itemView.findViewById<TextView>(R.id.folder_check_status)
        }
    }


}
