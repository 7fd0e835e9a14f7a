/*
 * Shows a grid of picture tiles, three per row, built from the first group of a list fetched over
 * HTTP. Tapping a tile offers a camera shot or an album pick, and the host activity must pass its
 * activity result into onPageResult. That result uploads the file and then posts a bind request,
 * while validateData reports whether every tile is bound. mCurrItemView and mImagePath carry the
 * tapped tile and the camera path from the pick request to its result. Set mHost and call
 * initialize before the tiles or pickers can work.
 */
package cn.com.dranevex.car.ecology.widget.upload

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.View
import android.widget.GridLayout
import androidx.core.content.FileProvider
import cn.com.dranevex.car.ecology.R
import cn.brivetec.component.uploadimg.MLUploadModel
import com.brivetec.moon.sdk.app.util.ToastUtil
import com.brivetec.moon.sdk.app.util.showActionSheet
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.getColor
import com.brivetec.moon.sdk.base.util.getPx
import com.brivetec.moon.sdk.base.util.getScreenWidth
import com.brivetec.moon.sdk.log.LogUtil
import com.brivetec.moon.sdk.log.TAG
import org.json.JSONArray
import unnamed.ImageUploader2
import unnamed.UploadApi
import unnamed.UploadError
import java.io.File

class MNDynamicImageGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GridLayout(context, attrs, defStyleAttr) {
    /**
     * Needed to launch the pickers and the action sheet and to query the album result; while it is
     * null those steps do nothing.
     */
    var mHost: Activity? = null

    private val mListParam = GetImgListParam()
    private val mItemMargin = getPx(16)
    /**
     * A starting value only; initItems recomputes it from the measured width before any tile is
     * created.
     */
    private var mItemWidth = (getScreenWidth() - getPx(34)) / 3

    private var mData = mutableListOf<DynamicImgGroupModel>()
    private val msg: String = "请完成照片上传"
    /**
     * Set by takePhoto and read when request 2002 returns; a second capture replaces it.
     */
    private var mImagePath: String = ""
    /**
     * The tile whose tap opened a picker; whatever picture comes back is uploaded into this tile.
     */
    private var mCurrItemView: MNItemImageTextView? = null

    private var mAppCode: String = ""

    private fun initItems() {
        removeAllViews()
        if (mData.isEmpty()) {
            return
        }
        // Integer division drops the remainder, e.g. a width of 1000 with 45 padding on each side
        // gives 910 / 3 = 303 per tile.
        mItemWidth = (width - paddingLeft - paddingRight) / 3

        // Only the first group is shown; each tile's index and model are stored as tags so the
        // click handler and the upload steps can find them.
        mData[0].imgList.forEachIndexed { index, item ->
            val itemView = createItemView(item.name, item.imgUrl ?: "", index) {
                val data = it.getTag(R.id.view_tag_item)
                val position = data as? Int ?: 0

                // A selected tile is still uploading or binding, so a tap only shows a toast.
                if (it.isSelected) {
                    ToastUtil.show("请稍后...")
                } else if (!onItemClickCallback(position)) {
                    mCurrItemView = it as MNItemImageTextView
                    showPickPicDialog()
                }
            }
            itemView.setTag(R.id.view_tag_item, index)
            itemView.setTag(R.id.view_tag_data, item)
            addView(itemView)
        }
    }

    private fun pickFromAlbum() {
        val getImage = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        // This request code must match the 2001 branch in onPageResult.
        mHost?.startActivityForResult(getImage, 2001)
    }

    private fun takePhoto() {
        val intent = Intent()
        intent.action = MediaStore.ACTION_IMAGE_CAPTURE
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        //创建拍照存储的图片文件
        mImagePath = Sdk.app().externalCacheDir.toString() + "/" + System.currentTimeMillis() + ".jpg"
        val file = File(mImagePath)
        if (file.exists()) {
            file.delete()
        }
        //设置系统相机拍摄照片完成后图片文件的存放地址
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file))
        mHost?.startActivityForResult(intent, 2002)
    }

    private fun showPickPicDialog() {
        (mHost ?: return).showActionSheet()
            ?.addAction("拍照") { takePhoto(); false }
            ?.addAction("相册") { pickFromAlbum(); false }
    }

    var onItemClickCallback: (Int) -> Boolean = { false }
    var onItemChange: (Boolean) -> Unit = { }

    /**
     * appCode goes both into the list query and into every bind request; with autoLoadData false
     * the caller must call loadData itself.
     */
    fun initialize(appCode: String, phase: Int = 0, autoLoadData: Boolean = true) {
        mListParam.appCode = appCode
        mAppCode = appCode
        mListParam.phase = phase
        if (autoLoadData) loadData()
        setPadding(getPx(15), getPx(6), getPx(15), getPx(19))
    }

    /**
     * On success mData is replaced and the grid rebuilt; on failure only a log entry is written
     * and the current tiles stay.
     */
    fun loadData() {
        Sdk.http().get<List<DynamicImgGroupModel>>(mListParam,
            {
                mData.clear()
                mData.addAll(it)
                initItems()
            },
            {
                LogUtil.e(TAG, "msg = ${it.message}")
                //错误
            }
        )
    }

    fun onPageResult(requestCode: Int, resultCode: Int, intent: Intent) {
        // Cancelled results are ignored, and mCurrItemView keeps the last tapped tile.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 2001) {
            //相册选取结束了
            val imgUri = intent.data ?: return
            // Asks the media store for the DATA column to get a file path that the uploader can
            // read.
            val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
            val contentResolver = mHost?.contentResolver ?: return
            val cursor = contentResolver.query(imgUri, filePathColumn, null, null, null) ?: return
            // A picture that the media store doesn't list, or lists without a path, is not uploaded.
            val columnIndex = cursor.getColumnIndex(filePathColumn[0])
            val picturePath: String? = if (cursor.moveToFirst()) cursor.getString(columnIndex) else null
            cursor.close()

            val itemView = mCurrItemView ?: return
            uploadImage(picturePath ?: return, itemView)
        }

        // The camera result carries no path, so the path saved by takePhoto is used.
        if (requestCode == 2002) {
            //拍照结束了
            val itemView = mCurrItemView
            if (itemView != null) {
                uploadImage(mImagePath, itemView)
            }
        }
    }

    /**
     * Returns false when there is no group, the first group is empty, or any tile is unbound; the
     * toast appears only for a non-empty msg, so passing null checks silently, as bindServer does.
     */
    fun validateData(msg: String? = this.msg): Boolean {
        fun showErrorMsg() {
            if (msg.isNullOrEmpty())
                return
            ToastUtil.show(msg)
        }

        if (mData.isEmpty()) {
            showErrorMsg()
            return false
        }
        val list = mData[0].imgList
        if (list.isEmpty()) {
            showErrorMsg()
            return false
        }

        var isValid = true
        for (mutableView in list) {
            if (!mutableView.isBindServerSuccess) {
                isValid = false
                showErrorMsg()
                break
            }
        }
        return isValid
    }

    private fun uploadImage(path: String, itemView: MNItemImageTextView) {
        val v = itemView.getTag(R.id.view_tag_data)
        val data = v as? DynamicImgItemModel ?: return
        // The bound flag is cleared first so validateData fails while the upload is running; the
        // tile previews the local file meanwhile.
        data.isBindServerSuccess = false
        itemView.setImgSrc("file://$path")
        itemView.isSelected = true

        // On a null success payload the tile stays selected and blocks further taps; an upload
        // error shows its message and frees the tile without a picture, as a failed bind does.
        ImageUploader2.uploadImage(path, object : UploadApi.UploadListener<MLUploadModel> {
            override fun onSuccess(data: MLUploadModel?) {
                if (data == null) return
                bindServer(data, itemView)
            }

            override fun onError(error: UploadError?, message: String?) {
                ToastUtil.show(message)
                itemView.setImgSrc(null)
                itemView.isSelected = false
            }
        })
    }

    private fun bindServer(data: MLUploadModel, view: MNItemImageTextView) {
        val model = view.getTag(R.id.view_tag_data) as? DynamicImgItemModel ?: return
        // The request body is a one-element JSON array that joins the tile's model fields with the
        // upload's target id.
        val param = SaveImgListParam(JSONArray(Sdk.json().toJson(
            mutableListOf(
                DynamicImgBindModel(
                    mAppCode,
                    model.imgId.toLong(),
                    model.bgisCode,
                    model.name,
                    model.count,
                    data.uploadTargetId
                )
            )
        )))

        // Success marks the model bound and failure clears the picture; onFinish runs in both
        // cases, unselects the tile and reports the new validity through onItemChange.
        Sdk.http().post<Any>(param,
            {
                model.isBindServerSuccess = true
                LogUtil.e("绑定成功：" + it)
            },
            {
                view.setImgSrc(null)
            }, onFinish = {
            view.isSelected = false
            onItemChange(validateData(null))
        })
    }

    private fun createItemView(
        name: String,
        url: String,
        position: Int,
        onClick: (View) -> Unit
    ): View {
        val view: MNItemImageTextView = MNItemImageTextView(context)
        view.setImgSrc(url)
        view.setText(name)
        view.setTextColor(getColor(R.color.md_text_color_on_background))

        // For example, position 4 gives row 1 and column 1.
        val row = position / 3
        val column = position % 3

        val specColumn = GridLayout.spec(column)
        val specRow = GridLayout.spec(row)
        LogUtil.e("row = $row, column = $column")

        val lp = LayoutParams(
            specRow,
            specColumn
        )
        lp.topMargin = mItemMargin
        lp.width = mItemWidth
        view.layoutParams = lp

        view.setOnClickListener { onClick(it) }

        return view
    }
}
