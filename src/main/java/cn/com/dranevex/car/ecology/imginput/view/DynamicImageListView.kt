/*
 * Builds a vertical list of image-upload groups from a list of ImgCreditModel. Each group gets a
 * title and a grid of MNPickerView cells, three per row, each with a caption below it.
 * changeModelList is the shared state: the layout is built from it, and every upload, bind, unbind
 * and count refresh writes back into the same [group][child] entry by index, so view order and
 * list order must stay aligned. The draft path fetches the list over HTTP and hands it to the
 * list-taking initialize, which stores it and rebuilds the views. After a pick, a
 * notifyItemChanged overload finds the cell and starts an upload, bindServer records the result,
 * and unBindServer confirms before unBindServerWithOutDialog removes it.
 */
package cn.com.dranevex.car.ecology.imginput.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Environment
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.common.HomePrefs
import cn.com.dranevex.car.ecology.imginput.imageframe.ImageLoaderFrame
import cn.com.dranevex.car.ecology.imginput.imageframe.VideoUtils
import cn.com.dranevex.car.ecology.imginput.model.ImgChildItemBindModel
import cn.com.dranevex.car.ecology.imginput.model.ImgChildItemModel
import cn.com.dranevex.car.ecology.imginput.model.ImgCreditModel
import cn.com.dranevex.car.ecology.imginput.model.ImgCreditModelChange
import cn.com.dranevex.car.ecology.imginput.model.UpImgListItem
import cn.com.dranevex.car.ecology.third.track.trackEvent
import cn.brivetec.component.uploadimg.MLUploadModel
import cn.brivetec.moon.imagepicker.ibean.IImageBean
import cn.brivetec.moon.imagepicker.ibean.impl.ImageBean
import cn.brivetec.moon.imagepicker.view.MNPickerView

import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.ToastUtil
import com.brivetec.moon.sdk.app.util.dismissProgressDialog
import com.brivetec.moon.sdk.app.util.showProgressDialog
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.ViewUtil
import com.brivetec.moon.sdk.base.util.px
import com.brivetec.moon.sdk.http.common.BaseModel
import com.brivetec.moon.sdk.log.LogUtil
import com.brivetec.moon.ui.dialog.widget.MNDialog

import java.io.File
import java.util.Date

import org.json.JSONArray

import com.brivetec.moon.sdk.base.util.DensityUtil

import cn.com.dranevex.car.ecology.util.FormatUtil
import kotlin.jvm.internal.Ref
import unnamed.ImageConfig
import unnamed.ImagePicker
import unnamed.ImageUploader
import unnamed.UploadCallbacks
import unnamed.UploadError


/**
 * The static frame comes from view_dynamic_image_list; everything inside id_container_layout is
 * built in code by loadImageList.
 */
class DynamicImageListView @JvmOverloads constructor(val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(mContext, attrs, defStyleAttr) {
    var pageFragment:PageFragment?=null
    private var containerLayout: LinearLayout? = null
    /**
     * Set only in getDraftOrder's success callback, so it stays null until a draft request
     * succeeds.
     */
    var draftMap:DraftMap?=null
    /**
     * Reached through onDraftMapInner, not called directly.
     */
    var draftMapListener:((DraftMap)->Unit)?=null
    var modelListChangeListener: ModelListChangeListener? = null
    /**
     * Called with true at the start of bindServer and of the image-bean unbind, before their
     * requests are sent, so listeners hear of a change even if the request later fails.
     */
    var modelListChangeCallBack: ((Boolean) -> Unit)? = null
    /**
     * Set to true in the onFinish callback of the bind and the keyed unbind requests, whatever
     * their outcome; nothing in this class resets it.
     */
    var hasChange = false
    /**
     * Grows by the number of paths in uploadImages and by one in compressVideo; nothing here
     * lowers it.
     */
    var progress = 0
    internal val tag: String = DynamicImageListView::class.java.simpleName
    /**
     * Sent as the first path parameter of the draft request, as a string field of each bind
     * record, and with the delete tracking event.
     */
    var step = 2 //订单的进度 step
    /**
     * Sent as a path parameter on the draft, image-list, delete and bind requests, so it must be
     * set before any of them run.
     */
    var appCode = ""
    /**
     * Reads draftMapListener at the moment it runs, so a listener assigned after construction
     * still receives the draft.
     */
    private val onDraftMapInner:(DraftMap)->Unit={
        draftMapListener?.invoke(it)
    }
    /**
     * Indexed as changeModelList[group].imgList[child] by every update path; group i matches child
     * i of the container layout.
     */
    var changeModelList: List<ImgCreditModel> = ArrayList()
    /**
     * Read only when title views are created, so it has to be set before loadImageList to take
     * effect.
     */
    var isShowItemTitle: Boolean = true
    /**
     * Called in the onFinish callback of the bind and keyed unbind requests, together with
     * hasChange.
     */
    var onItemChange: () -> Unit = { }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_dynamic_image_list, this)
        initViews()
    }

    private fun initViews() {
        containerLayout = findViewById(R.id.id_container_layout)
    }

    fun checkResult(): String? = changeModelList.checkResult()

    override fun destroyDrawingCache() {
        super.destroyDrawingCache()
        VideoUtils.deleteDir(Environment.getExternalStorageDirectory().toString() + File.separator + Environment.getExternalStorageDirectory().toString() + "/mljr_save_pic/temp")
    }


    /**
     * Copies the current state into ImgCreditModelChange objects: group id and name, plus one
     * ToBackImgModel per child holding uploadTargetId, key and name.
     */
    fun getChangeSourceList(): List<ImgCreditModelChange> {
        val modelChangeList = ArrayList<ImgCreditModelChange>()
        changeModelList.forEach {
            val changeParent = ImgCreditModelChange()
            changeParent.id = it.id
            changeParent.name = it.name
            val imgList = ArrayList<ToBackImgModel>()
            it.imgList.forEach {
                val toBackImgModel = ToBackImgModel()
                toBackImgModel.imgId = it.uploadTargetId
                // A child with neither a local path nor a url reports an empty key even if the
                // model still holds one; for example imgPath null and url "" gives imgKey "".
                toBackImgModel.imgKey = if (it.imgPath.isNullOrEmpty() && it.url.isNullOrEmpty())"" else it.imgKey
                toBackImgModel.name = it.name
                imgList.add(toBackImgModel)
            }
            changeParent.imgList = imgList
            modelChangeList.add(changeParent)
        }
        return modelChangeList
    }

    fun hasEdited(): Boolean = changeModelList.hasEdited()

    /**
     * A null list returns before anything is assigned, so step, appCode and the current views stay
     * as they were. The list is assigned as is, not copied, so later edits to its items are seen
     * by the caller. The listener is told before the views are rebuilt.
     */
    fun initialize(step: Int, appCode: String, imgCreditModelList: List<ImgCreditModel>?, isForceNoEdit: Boolean) {
        if (imgCreditModelList == null) return
        this.step = step
        this.appCode = appCode
        this.changeModelList = imgCreditModelList
        modelListChangeListener?.onModelListChangeListener(imgCreditModelList)
        this.loadImageList(imgCreditModelList, isForceNoEdit)
    }

    /**
     * Only finds the views for a cell and changes nothing. Returns null whenever a level of the
     * view tree is not the expected type; titleView can be null while pickerView is set.
     */
    fun notifyItemChanged(groupPosition: Int, childPosition: Int, lineCount: Int = 3): ImgCreditItem? {
        val imgCreditItem = ImgCreditItem()
        val parentLayout = containerLayout?.getChildAt(groupPosition)
        if (parentLayout is LinearLayout) {
            val linearParent = parentLayout
            //获取title
            val titleView = linearParent.getChildAt(0)
            if (titleView is TextView) {
                imgCreditItem.titleView = titleView
            }
            //获取容器view
            val containerLayout = linearParent.getChildAt(1)
            var pickerView: View? = null
            if (containerLayout is LinearLayout) {
                //计算item归属的行
                val repeatRowIndex: Int = childPosition % lineCount
                var index: Int
                // Both branches give childPosition / lineCount. For child 5 with 3 columns: 5 % 3
                // = 2 and (3 - 2 + 5) / 3 - 1 = 1, the same as 5 / 3. lineCount must equal the
                // column count that loadImageList passes to createRowLayout, which is 3.
                if (repeatRowIndex == 0) {
                    index = childPosition / lineCount
                } else //(例：有2列 childPosition=3 index=（（2-1+3）/2）-1 有3列 childPosition=4 index=（（3-1+4）/3）-1 ）
                    index = (lineCount - repeatRowIndex + childPosition) / lineCount - 1
                //获取对应的childParent
                pickerView = (containerLayout.getChildAt(index)) as? LinearLayout
            }
            //获取自定义pickerView
            if (pickerView is LinearLayout) {
                // The column inside the row is childPosition % lineCount, and createPickerItem
                // always puts the MNPickerView first in its wrapper.
                pickerView = (pickerView.getChildAt(childPosition % lineCount)) as? LinearLayout
            }
            if (pickerView is LinearLayout) {
                pickerView = pickerView.getChildAt(0)
            }
            if (pickerView is MNPickerView) {
                pickerView.apply {
                    imgCreditItem.pickerView = this
                }
                return imgCreditItem
            }
        }
        return null
    }


    fun setOnModelListChangeListener(modelListChangeListener: ModelListChangeListener) {
        this.modelListChangeListener = modelListChangeListener
    }

    /**
     * Unlike the list-taking overload, this one gets its data from the server; successLambda runs
     * after the views are built.
     */
    fun initialize(
        step: Int,
        appCode: String,
        isForceNoEdit: Boolean,
        successLambda: ((DraftMap)->Unit)?=null
    ) {
        this.step = step
        this.appCode = appCode
        getDraftOrder(step, appCode,isForceNoEdit,successLambda)
    }


    /**
     * 调用接口获取草稿数据
     */
    private fun getDraftOrder(
        step: Int,
        appCode: String,
        isForceNoEdit: Boolean,
        successLambda: ((DraftMap)->Unit)?
    ) {
        // The progress dialog is dismissed in both the success and the error callback.
        showProgressDialog()
        val params = GetDraftOrderParam()
        // Path parameter order is step, then appCode.
        params.addPathParam(step.toString())
        params.addPathParam(appCode)
        // On success the list-taking initialize runs first, so changeModelList and the views exist
        // before draftMap, its listener and successLambda see the draft. On error only a toast is
        // shown and the existing state is kept.
        Sdk.http().get<DraftOrderModel>(params,
            onResponse = {
                initialize(step, appCode, it.loanImgDtoList, isForceNoEdit)
                draftMap = it.draftMap
                onDraftMapInner.invoke(it.draftMap)
                successLambda?.invoke(it.draftMap)
                dismissProgressDialog()
            },
            onError = {
                ToastUtil.show(it.message)
                dismissProgressDialog()
            }
        )
    }

    /**
     * Logs only children whose count is above 1, with their group index, child index and current
     * iBeanList.
     */
    fun logChanges() {
        var parentIndex =0
        changeModelList.forEach {
            it.imgList.forEachIndexed { index, item ->
                if (item.count >1){
                    Log.d(tag,"group:"+parentIndex+"child:"+index+"iBeanList:"+item.iBeanList)
                }
            }
            parentIndex++
        }
    }



    /**
     * 加载数据
     */
    fun loadImageList(imgCreditModelList: List<ImgCreditModel>?, isForceNoEdit: Boolean) {
        // Clears the container before building, so repeated calls rebuild from scratch; a null
        // list leaves the container empty. Each group becomes a vertical layout with the title as
        // child 0 and the grid as child 1, which is the order notifyItemChanged walks.
        containerLayout?.apply {
            removeAllViews()
            if (imgCreditModelList == null) return@apply
            imgCreditModelList.forEachIndexed { index, it ->
                val parentLayout = LinearLayout(mContext)
                parentLayout.orientation = LinearLayout.VERTICAL
                val paramsParentLayout =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                parentLayout.layoutParams = paramsParentLayout
                parentLayout.setBackgroundResource(R.drawable.shape_bg_dynamic_image_container)

                //创建title view
                val titleView = createTitleView(mContext, it)
                parentLayout.addView(titleView)

                //创建容器布局
                val repeatLayout = createRowLayout(mContext, it.imgList, index, isForceNoEdit,3)
                // The grid is built with 3 columns, matching the default lineCount of the
                // notifyItemChanged overloads.
                parentLayout.addView(repeatLayout)
                this.addView(parentLayout)
                // The 10dp top margin is set after addView, and the params are assigned again so
                // the margin change reaches the view.
                paramsParentLayout.setMargins(0, DensityUtil.dip2px(context, 10f),0,0)
                parentLayout.layoutParams = paramsParentLayout
            }
        }
    }

    /**
     * Used after new local files are picked for a cell. The model's url is written before the view
     * lookup, so it changes even when the lookup returns null. The upload starts only when imgPath
     * is non-null.
     */
    fun notifyItemChanged(
        groupPosition: Int, childPosition: Int,
        imgChildItemModel: ImgChildItemModel, uploadList: List<UpImgListItem>, isForceNoEdit: Boolean,lineCount: Int = 3
    ): ImgCreditItem? {
        Log.d(tag,"回传list: group:"+groupPosition+";child:"+childPosition);
        // Indexes outside changeModelList throw IndexOutOfBoundsException before any view is
        // touched.
        changeModelList[groupPosition].imgList[childPosition].url = imgChildItemModel.url
        val imgCreditItem = ImgCreditItem()
        val parentLayout = containerLayout?.getChildAt(groupPosition)
        if (parentLayout is LinearLayout) {
            val linearParent = parentLayout
            //获取title
            val titleView = linearParent.getChildAt(0)
            if (titleView is TextView) {
                imgCreditItem.titleView = titleView
            }
            //获取容器view
            val containerLayout = linearParent.getChildAt(1)
            var pickerView: View? = null
            if (containerLayout is LinearLayout) {
                //计算item归属的行
                val repeatRowIndex: Int = childPosition % lineCount
                var index: Int
                if (repeatRowIndex == 0) {
                    index = childPosition / lineCount
                } else //(例：有2列 childPosition=3 index=（（2-1+3）/2）-1 有3列 childPosition=4 index=（（3-1+4）/3）-1 ）
                    index = (lineCount - repeatRowIndex + childPosition) / lineCount - 1
                //获取对应的childParent
                pickerView = (containerLayout.getChildAt(index)) as? LinearLayout
            }
            //获取自定义pickerView
            if (pickerView is LinearLayout) {
                pickerView = (pickerView.getChildAt(childPosition % lineCount)) as? LinearLayout
            }
            if (pickerView is LinearLayout) {
                pickerView = pickerView.getChildAt(0)
            }
            if (pickerView is MNPickerView) {
                pickerView.apply {
                    imgCreditItem.pickerView = this
                    if (!imgChildItemModel.sampleImgUrl.isNullOrEmpty())
                        fillImage(this,imgChildItemModel.sampleImgUrl,false)
                    if(imgChildItemModel.imgPath!=null) {
                        this.setCancel(true)
                        this@apply.setHasCancel(false)
                        this@apply.setSetRoundShade(true)
                        // Shows the waiting state with a round shade until the upload reports
                        // progress.
                        this@apply.setHintText("等待\n上传")
                        if (imgChildItemModel.url.isNotEmpty() && imgChildItemModel.url==imgChildItemModel.imgPath)fillImage(this@apply,imgChildItemModel.url,false)
                        else fillImage(this@apply,imgChildItemModel.imgPath,false)
                        // count goes on to bindServer, which sends it in the bind record and uses
                        // count == 1 to pick single-image handling.
                        uploadImages(uploadList,imgChildItemModel.count,groupPosition,childPosition, this@apply,isForceNoEdit)
                    }
                    fillImage(this,imgChildItemModel.imgPath,false)
                }
                return imgCreditItem
            }
        }
        return null
    }

    /**
     * rowCount is the item count divided by columnCount, rounded up: 7 items in 3 columns gives
     * idx = 1 and (3 - 1 + 7) / 3 = 3 rows, 6 items give 2, and 0 items give no rows and an empty
     * grid.
     */
    fun createRowLayout(context: Context, imgCreditModel: List<ImgChildItemModel>, groupPosition: Int,isForceNoEdit: Boolean,columnCount: Int): LinearLayout {
        val childCount = imgCreditModel.size
        val idx = childCount % columnCount
        val rowCount =
            if (idx == 0)
                (childCount / columnCount)
            else
                (columnCount - idx + childCount) / columnCount
        val repeatLayout = LinearLayout(context)
        repeatLayout.orientation = LinearLayout.VERTICAL
        val paramsRepeatLayout =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        repeatLayout.setPadding(9.px, 0, 9.px, 0)
        repeatLayout.layoutParams = paramsRepeatLayout
        //创建对应的行布局
        for (i in 0 until rowCount) {
            val rowLayout = LinearLayout(context)
            rowLayout.orientation = LinearLayout.HORIZONTAL
            rowLayout.weightSum = columnCount.toFloat()
            //计算每个view的宽高
            val itemWidth = (ViewUtil.getScreenWidth() - 24.px) / 3
            val itemHeight = (itemWidth * 89 / 117f).toInt()
            // Rows are 40.px taller than the picker, which matches the 40.px caption that
            // createPickerItem adds under it.
            val paramsRowLayout =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, itemHeight + 40.px
                )
            // Only the first row gets a top margin.
            if(i==0){
                paramsRowLayout.setMargins(0, 15.px, 0, 0.px)
            }else{
                paramsRowLayout.setMargins(0, 0, 0, 0.px)

            }
            // The same params object goes to every cell in this row; with weight 1 each and
            // weightSum equal to columnCount, each cell takes one column's share.
            paramsRowLayout.weight = 1f

            for (j in 0 until columnCount) {
                //计算当前item是否为空，如果为空则显示透明的占位符布局
                val imgCredit: ImgChildItemModel? = if (i * columnCount + j < imgCreditModel.size)
                    imgCreditModel[i * columnCount + j]
                else
                    null
                //创建每个item的点击view
                if (imgCredit != null) {
                    val pickerItemView = createPickerItem(
                        context,
                        imgCreditModel,
                        imgCredit,
                        groupPosition,
                        i * columnCount + j,
                        isForceNoEdit
                    )
                    rowLayout.addView(pickerItemView, paramsRowLayout)
                } else {
                    // The placeholder stays INVISIBLE, not GONE, so it keeps its width and the
                    // last row stays aligned. fillItemView returns at once for null data, so the
                    // placeholder gets no caption or click handling.
                    val phView = createPickerItem(
                        context,
                        imgCreditModel,
                        null,
                        groupPosition,
                        i * columnCount + j,
                        isForceNoEdit
                    )
                    phView.visibility = View.INVISIBLE
                    rowLayout.addView(phView, paramsRowLayout)

                }
            }
            repeatLayout.addView(rowLayout)
        }
        return repeatLayout
    }

    /**
     * When isShowItemTitle is false the title gets zero height instead of being left out, so it
     * stays child 0 and the grid stays child 1 for the lookups.
     */
    fun createTitleView(context: Context, imgCreditModel: ImgCreditModel): TextView {
        val textView = TextView(context)
        textView.gravity = Gravity.CENTER_VERTICAL
        val textPaint = textView.paint
        textPaint.isFakeBoldText = true
        var paramsTextView = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        if (!isShowItemTitle) {
            paramsTextView = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0
            )
        }
        paramsTextView.gravity = Gravity.CENTER
        textView.layoutParams = paramsTextView
        textView.text = imgCreditModel.name
        textView.setPadding(12.px, 8.px, 12.px, 0.px)
        textView.setTextColor(Color.parseColor("#333333"))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END

        return textView
    }


    /**
     * A null view does nothing. The gray background is set only when isCompleted is true and the
     * path is empty; the image load still runs with ic_signr_pic as the placeholder drawable and a
     * fixed 327 by 246 size.
     */
    fun fillImage(view: MNPickerView?, imgPath: String?, isCompleted: Boolean = false) {
        if (view == null) return
        if (isCompleted && imgPath.isNullOrEmpty() ) view.setBackgroundColor(Color.parseColor("#F1F1F2"))
        val imagePicker = ImagePicker.getInstance()
        imagePicker.getImageLoader().loadPhoto(context, imgPath, view, 327, 246, mContext.getResources().getDrawable(R.drawable.ic_signr_pic))
    }

    /**
     * The wrapper holds the picker as child 0 and the caption as child 1; notifyItemChanged relies
     * on this order. The picker is 30dp narrower than the column, and its background here may be
     * replaced by fillItemView.
     */
    fun createPickerItem(
        context: Context,
        imgCreditModel: List<ImgChildItemModel>,
        childData: ImgChildItemModel?,
        groupPosition: Int,
        childPosition: Int,
        isForceNoEdit: Boolean
    ):
            LinearLayout {
        val parentLayout = LinearLayout(context)
        parentLayout.orientation = LinearLayout.VERTICAL
        parentLayout.gravity = Gravity.CENTER_HORIZONTAL

        val mnPickerView = MNPickerView(context)
        //动态设置picker大小
        val itemWidth = (ViewUtil.getScreenWidth() - 24.px) / 3
        val itemHeight = (itemWidth * 89 / 117f).toInt()
        val paramsData = LinearLayout.LayoutParams(
            (ViewUtil.getScreenWidth() - 24.px - DensityUtil.dip2px(context,30f)) / 3,
            itemHeight
        )
        mnPickerView.layoutParams = paramsData
        if(isForceNoEdit){
            mnPickerView.setBackgroundColor(Color.parseColor("#F1F1F2"))

        }else{
            mnPickerView.setBackgroundResource(R.drawable.selector_bg_pickerview)

        }
        parentLayout.addView(mnPickerView)

        //创建描述tv
        val textView = TextView(context)
        textView.gravity = Gravity.CENTER_HORIZONTAL
        val paramsTv =
            LinearLayout.LayoutParams((ViewUtil.getScreenWidth() - 24.px) / 3,
                40.px)
        paramsTv.setMargins(3.px, 0, 3.px, 0)
        textView.layoutParams = paramsTv
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        textView.maxLines = 2
        textView.setPadding(3.px, 0, 3.px, 0)
        textView.ellipsize = TextUtils.TruncateAt.END
        parentLayout.addView(textView)
        fillItemView(mnPickerView, textView, childData, imgCreditModel, groupPosition, childPosition, isForceNoEdit)
        return parentLayout
    }

    /**
     * Fetches the server's image list for the cell's uploadTargetId and rebuilds the cell's
     * iBeanList and label from it. model must be non-null, because the !! below throws before any
     * request is made.
     */
    fun getPicCount(
        model: ImgChildItemModel?,
        groupPosition: Int,
        childPosition: Int,
        pickerView: MNPickerView,
        isFirstIn: Boolean = false
    ) {
        Log.d(tag,"打印个数 获取图片数量 groupPosition:"+groupPosition+";childPosition:"+childPosition);

        val imageAllBeanList = ArrayList<IImageBean>()
        val adapterParam = GetImgListParam()
        adapterParam.addPathParam(appCode)
        adapterParam.addPathParam(model!!.uploadTargetId ?: "")
        // With isFirstIn the changeModelList entry supplies the old beans whose local paths are
        // kept; otherwise the passed model does.
        val iModel = if(isFirstIn) changeModelList[groupPosition].imgList[childPosition] else model
        // The error callback is empty, so a failed fetch leaves the cell and the model as they
        // were.
        Sdk.http().get<List<ImgChildItemModel>>(adapterParam, onResponse = {
            imageAllBeanList.clear()
            if (it.size > 0) Log.d(tag,"服务器的 图片路径:"+it.toString());
             it.forEach {
                 val imageBean = ImageBean()
                 imageBean.imgPath = it.imgPath
                 imageBean.url = it.url
                 imageBean.imgName = it.name
                 imageBean.tag = mutableMapOf("imgKey" to (it.imgKey?:""))
                 imageBean.imgType = it.imgKey?:""
                 imageAllBeanList.add(imageBean)
             }
            Log.d(tag,"原有的 图片路径:"+iModel.iBeanList.toString());
                imageAllBeanList.forEach { child->
                    iModel.iBeanList.forEach {
                        // Beans are matched by url, so a server image keeps the local file path it
                        // was uploaded from.
                        if(it.url == child.url)child.imgPath = it.imgPath
                    }
                }
            if (isFirstIn) changeModelList[groupPosition].imgList[childPosition].apply { iBeanList = imageAllBeanList }
            else model.apply {
                iBeanList = imageAllBeanList
                changeModelList[groupPosition].imgList[childPosition].iBeanList.forEach {
                    imageAllBeanList.forEach { child ->
                        if(child.url == it.url)it.imgType = child.imgType
                    }
                }
            }
            Log.d(tag,"listview 多张图:"+model.iBeanList.toString());
            Log.d(tag,"listview 多张图:----------------------");
            Log.d(tag,"更改后 图片路径:"+model.iBeanList.toString());
            if (model.count > 1) {
                // Multi-image cells show the fetched count, for example 4 beans give "4张"; an
                // empty result shows the generic multi label, and single cells clear the label.
                if (imageAllBeanList.size == 0)
                    pickerView.setMultiImg("多张")
                else pickerView.setMultiImg("${imageAllBeanList.size}张")
            } else pickerView.setMultiImg(false)

            if (imageAllBeanList.size > 0) fillImage(pickerView, imageAllBeanList[0].url, false)
            else {
                model.url = ""
                fillImage(pickerView, null, false)
            }
                },
            onError = { }
        )
    }


    /**
     * Writes both url and imgPath into the model, then picks one of three paths: an item with a
     * url and a path is shown as uploaded (nextImg), a path without a url is uploaded
     * (compressVideo), and an empty path goes to the no-dialog unbind, which resets or deletes the
     * cell.
     */
    fun notifyItemChanged(
        groupPosition: Int, childPosition: Int,
        imgChildItemModel: ImgChildItemModel, isForceNoEdit: Boolean,lineCount: Int = 3
    ): ImgCreditItem? {
        Log.d(tag,"update groupPosition："+groupPosition+"，childPosition："+childPosition);
            changeModelList[groupPosition].imgList[childPosition].url = imgChildItemModel.url
            changeModelList[groupPosition].imgList[childPosition].imgPath = imgChildItemModel.imgPath
            val imgCreditItem = ImgCreditItem()
            val parentLayout = containerLayout?.getChildAt(groupPosition)
            if (parentLayout is LinearLayout) {
                val linearParent = parentLayout
                //获取title
                val titleView = linearParent.getChildAt(0)
                if (titleView is TextView) {
                    imgCreditItem.titleView = titleView
                }
                //获取容器view
                val containerLayout = linearParent.getChildAt(1)
                var pickerView: View? = null
                if (containerLayout is LinearLayout) {
                    //计算item归属的行
                    val repeatRowIndex: Int = childPosition % lineCount
                    var index: Int
                    if (repeatRowIndex == 0) {
                        index = childPosition / lineCount
                    } else //(例：有2列 childPosition=3 index=（（2-1+3）/2）-1 有3列 childPosition=4 index=（（3-1+4）/3）-1 ）
                        index = (lineCount - repeatRowIndex + childPosition) / lineCount - 1
                    //获取对应的childParent
                    pickerView = (containerLayout.getChildAt(index)) as? LinearLayout
                }
                //获取自定义pickerView
                if (pickerView is LinearLayout) {
                    pickerView = (pickerView.getChildAt(childPosition % lineCount)) as? LinearLayout
                }
                if (pickerView is LinearLayout) {
                    pickerView = pickerView.getChildAt(0)
                }
                if (pickerView is MNPickerView) {
                    pickerView.apply {
                        imgCreditItem.pickerView = this
                        if (!imgChildItemModel.sampleImgUrl.isNullOrEmpty())
                            fillImage(this,imgChildItemModel.sampleImgUrl,false)
                        if(!imgChildItemModel.imgPath.isNullOrEmpty()) {
                            this.setCancel(true)
                            this@apply.setHasCancel(false)
                            this@apply.setSetRoundShade(true)
                            this@apply.setHintText("等待\n上传")
                            if (imgChildItemModel.url.isNotEmpty() && !imgChildItemModel.imgPath.isNullOrEmpty())nextImg(groupPosition,childPosition,imgChildItemModel,this,isForceNoEdit)
                            else {
                                fillImage(this,imgChildItemModel.imgPath,false)
                                compressVideo(groupPosition,childPosition,this,isForceNoEdit)
                            }
                            // Completed items get a delete action that opens the confirmation
                            // dialog.
                            if(imgChildItemModel.completed) {
                                this.setOnOperateListener(object : MNPickerView.OnOperateListener {
                                    override fun OnStatusListener() {
                                        unBindServer(groupPosition,childPosition,this@apply)
                                    }
                                })
                            }
                        }else unBindServerWithOutDialog(this,groupPosition,childPosition)
                        fillImage(this,imgChildItemModel.imgPath,false)
                        // The multi-image mark appears only when count is not 1 and a url is
                        // present.
                        if (imgChildItemModel.count == 1)setMultiImg(false)
                        else if (!imgChildItemModel.url.isNullOrEmpty())setMultiImg(true)
                        else setMultiImg(false)

                    }
                    return imgCreditItem
                }
            }
        return null
    }

    /**
     * Shows the uploaded image and turns on the delete control unless editing is forced off;
     * deleting still goes through the confirmation dialog.
     */
    private fun nextImg(
        groupPosition: Int,
        childPosition: Int,
        imgChildItemModel: ImgChildItemModel,
        pickerView: MNPickerView,
        isForceNoEdit: Boolean
    ) {
        fillImage(pickerView, imgChildItemModel.url,false)
        pickerView.setCancel(true)
        pickerView.setHasCancel(!isForceNoEdit)
        pickerView.setCanOperate(!isForceNoEdit)
        pickerView.setOnOperateListener(object : MNPickerView.OnOperateListener {
            override fun OnStatusListener() {
                unBindServer(groupPosition,childPosition,pickerView)
            }
        })
    }

    /**
     * Deletes one image of a multi-image cell, using the bean's imgType (set by getPicCount from
     * the server imgKey) as the key. On success the cell is refreshed through getPicCount; a
     * failed request is ignored.
     */
    fun unBindServerWithOutDialog(
        imageBean: IImageBean,
        imgChildItemModel: ImgChildItemModel,
        groupPosition: Int,
        childPosition: Int,
        pickerView: MNPickerView
    ) {
        modelListChangeCallBack?.invoke(true)

        val adapterParam = DelImgParam()
        adapterParam.addPathParam(appCode)
        // A null imgType is only logged; the request still goes out with an empty key.
        if(imageBean.imgType==null){
            Log.d("崩溃","崩溃bean的string："+imageBean.toString())
        }
         adapterParam.addPathParam(imageBean.imgType?:"")
        Sdk.http().post<String>(adapterParam,
            onResponse = {
                getPicCount(changeModelList[groupPosition].imgList[childPosition], groupPosition, childPosition, pickerView, false)
            },
            onError = {
            }
        )
    }


    /**
     * Fills caption, cover and state for one cell, then sets its click handling; null data, as for
     * grid placeholders, does nothing.
     */
    fun fillItemView(mnPickerView: MNPickerView, textView: TextView, childData: ImgChildItemModel?, imgCreditModel: List<ImgChildItemModel>, groupPosition: Int, childPosition: Int, isForceNoEdit: Boolean) {
        if (childData == null) return
        if (childData.require) {
            val spanned = Html.fromHtml("<font color='red'>*</font>" + childData.name)
            // A name without a leading "*" has its rendered text, "*" plus the name, written back
            // into childData.name, so "ID" becomes "*ID". A later call takes the else branch,
            // strips every "*" and adds one red one again. bindServer strips "*" before sending.
            if(!childData.name!!.startsWith("*")){
                textView.text = spanned
                childData.name = spanned.toString()
            }else {
                textView.text = Html.fromHtml("<font color='red'>*</font>" + childData.name?.replace("*", ""))
            }
        } else {
            textView.text = childData.name
        }
        // The generic multi label is set first and may be replaced below once a url is present.
        if (childData.count>1){
            mnPickerView.setMultiImg("多张")
        }
        // A url means the cell already has server content. The sample image is loaded first with
        // isForceNoEdit as the isCompleted flag, then the real content is loaded over it.
        if (!childData.url.isNullOrEmpty()){
            mnPickerView.setMultiImg(childData.count != 1)
            if (!childData.sampleImgUrl.isNullOrEmpty())
                fillImage(mnPickerView,childData.sampleImgUrl,isForceNoEdit)
            val isVideo = videoTypeTag == childData.type
            mnPickerView.setVideo(isVideo)
            if (isVideo) {
                if (childData.url.isNullOrEmpty()) mnPickerView.setBackgroundResource(R.drawable.ic_bg_video_dynamic)
                else {
                    val ifr = ImageLoaderFrame()
                    ifr.getNetVideo(context, childData.url, mnPickerView)
                }
            } else {
                fillImage(
                    mnPickerView,
                    childData.url,
                    false
                )
            }
            // Single-image cells can be deleted right here; multi-image cells fetch their list so
            // the cover and count match the server.
            if (childData.count == 1) {
                mnPickerView.setCancel(true)
                mnPickerView.setHasCancel(!isForceNoEdit)
                mnPickerView.setCanOperate(!isForceNoEdit)
                mnPickerView.setOnOperateListener(object : MNPickerView.OnOperateListener {
                    override fun OnStatusListener() {
                        unBindServer(groupPosition,childPosition,mnPickerView)
                    }
                })
            } else getPicCount(childData,groupPosition, childPosition, mnPickerView,true)
        }else if(!(isForceNoEdit && childData.url.isNullOrEmpty())){
            // Reached with an empty url while editing is allowed; empty read-only cells fall
            // through to the gray background instead.
            if (videoTypeTag == childData.type) {
                mnPickerView.setBackgroundResource(R.drawable.ic_bg_video_dynamic)
            } else {
                mnPickerView.setBackgroundResource(R.drawable.selector_bg_pickerview)
            }
        }else mnPickerView.setBackgroundColor(Color.parseColor("#F1F1F2"))
        // A tap sends a failed upload again, or previews the cell's pictures, or opens the picker.
        mnPickerView.setOnClickListener(FillItemViewClickListener(this, groupPosition, childPosition, mnPickerView, isForceNoEdit, childData))
    }

    /**
     * Uploads every picked path in one multi-file call; a null path throws before anything is
     * uploaded. The hint shows the percent as progress * 100 / max, so 300 of 1200 shows 25, and a
     * value of 100 is left for onSuccess to clear.
     */
    fun uploadImages(
        imgList: List<UpImgListItem>,
        count: Int,
        groupPosition: Int,
        childPosition: Int,
        mnPickerView: MNPickerView,
        isForceNoEdit: Boolean
    ) {
        val pathList = ArrayList<String>()
        imgList.forEachIndexed { index, it ->
            pathList.add(it.path!!)

        }
        Log.d(tag,"回传list: group:"+groupPosition+";child:"+childPosition);
        progress += pathList.size
        ImageUploader.upload(pathList, object : UploadCallbacks.MultiUploadCallback() {
            override fun onItemProgress(item: MLUploadModel, max: Long, progress: Long) {
                super.onItemProgress(item, max, progress)
                val value = (progress * 100 / max).toInt()
                if (value < 100) {
                    mnPickerView.setSetRoundShade(true)
                    mnPickerView.setHintText("上传中\n${value}%")
                }
            }

            override fun onItemUploadSuccess(item: MLUploadModel?) {
                super.onItemUploadSuccess(item)
            }

            override fun onSuccess(result: List<MLUploadModel>) {
                mnPickerView.setShadeColor(0)
                mnPickerView.setHintText("")
                mnPickerView.setSetRoundShade(false)

                // Each result triggers its own bindServer for the same cell. The putType of the
                // picked item at the same index, defaulting to "0", is written first because
                // bindServer reads it to decide whether to send the address.
                result.forEachIndexed { index, uploadModel ->
                    changeModelList[groupPosition].imgList[childPosition].putType = imgList[index].putType  ?:"0"
                    bindServer(count, groupPosition, childPosition, uploadModel, mnPickerView,isForceNoEdit, false, uploadModel.uploadFilePath)
                }
            }

            // A failed upload shows the failed state and binds nothing.
            override fun onError(e: UploadError, errorMsg: String?) {
                mnPickerView.showUploadFailed()
            }
        })

    }


    /**
     * An item without an imgKey exists only locally, so it is reset here with no request and
     * without touching hasChange or onItemChange. An item with a key is deleted on the server and
     * reset only when that succeeds.
     */
    fun unBindServerWithOutDialog(pickerView: MNPickerView, groupPosition: Int, childPosition: Int) {
        Log.d(tag,"unBindServerWithOutDialog groupPosition："+groupPosition+"，childPosition："+childPosition);
        if (changeModelList[groupPosition].imgList[childPosition].imgKey.isNullOrEmpty()) {
            changeModelList[groupPosition].imgList[childPosition].completed = false
            changeModelList[groupPosition].imgList[childPosition].url = ""
            changeModelList[groupPosition].imgList[childPosition].setImgPath(null)
            // imgPath was just cleared, so this loads the placeholder drawable.
            fillImage(pickerView, changeModelList[groupPosition].imgList[childPosition].imgPath, false)
            pickerView.setCancel(true)
            pickerView.setHasCancel(false)
            pickerView.setCanOperate(false)
            pickerView.setSetRoundShade(false)
            pickerView.setHintText("")
            return
        }

        val adapterParam = DelImgParam()
        adapterParam.addPathParam(appCode)
        adapterParam.addPathParam(changeModelList[groupPosition].imgList[childPosition].imgKey?:"")
        Sdk.http().post<String>(adapterParam,
            onResponse = {
                changeModelList[groupPosition].imgList[childPosition].completed = false
                changeModelList[groupPosition].imgList[childPosition].url = ""
                changeModelList[groupPosition].imgList[childPosition].setImgPath(null)
                if (!changeModelList[groupPosition].imgList[childPosition].sampleImgUrl.isNullOrEmpty())
                    fillImage(pickerView, changeModelList[groupPosition].imgList[childPosition].sampleImgUrl, false)
                else fillImage(pickerView, changeModelList[groupPosition].imgList[childPosition].imgPath, false)
                pickerView.setCancel(true)
                pickerView.setHasCancel(false)
                pickerView.setCanOperate(false)
                pickerView.setSetRoundShade(false)
                pickerView.setHintText("")
                LogUtil.e("解绑成功："+it)
            },
            onError = {
                pickerView.showUploadFailed()
            },
            onFinish = {
                hasChange = true
                onItemChange.invoke()
            }
        )
    }


    /**
     * Sends a tracking event, then asks for confirmation; only the right-hand button deletes. The
     * dialog title depends on whether the item's type equals videoTypeTag.
     */
    fun unBindServer(groupPosition: Int, childPosition: Int, mnPickerView: MNPickerView) {
        //埋点
        trackEvent("photo_click_list_del")?.put("order_id", appCode)?.put("order_step", step)?.put("group_label", changeModelList[groupPosition].name)

        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_del_dynamic_pictures, null)
        val mDialog = MNDialog(context, contentView)
        val titleTv = contentView.findViewById<TextView>(R.id.tv_dialog_del_title)
        if (videoTypeTag != changeModelList[groupPosition].imgList[childPosition].type) {
            titleTv.text = "是否删除选中图片"
        } else {
            titleTv.text = "是否删除选中视频"
        }
        contentView.findViewById<View>(R.id.text_dialog_desc).visibility = View.GONE
        contentView.findViewById<TextView>(R.id.btn_left).apply {
            text = "暂不"
            setOnClickListener {
                mDialog.dismiss()
            }
        }
        contentView.findViewById<TextView>(R.id.btn_right).apply {
            text = "删除"
            setTextColor(Color.parseColor("#e75959"))
            setOnClickListener {
                unBindServerWithOutDialog(mnPickerView, groupPosition, childPosition)
                mDialog.dismiss()
            }
        }
        mDialog.showCenter()
    }

    /**
     * Records an uploaded file on the server against the cell. count == 1 tells both handlers
     * whether the cell takes a single image.
     */
    fun bindServer(
        count: Int,
        groupPosition: Int,
        childPosition: Int,
        result: MLUploadModel,
        mnPickerView: MNPickerView,
        isForceNoEdit: Boolean,
        fromCamera: Boolean = true,
        shootFilePath: String? = null
    ) {
        modelListChangeCallBack?.invoke(true)

        val childModel = changeModelList[groupPosition].imgList[childPosition]

        // Removes the "*" that fillItemView adds to required names, so the stored name goes out
        // without it.
        if (!childModel.name.isNullOrEmpty() && childModel.name!!.contains("*")) {
            childModel.name = childModel.name!!.replace("*", "")
        }
        val makeImg = childModel.isShotMark
        // The shoot time comes from the local file's modification time: shootFilePath when given,
        // else the item's imgPath.
        val file = File(shootFilePath ?: childModel.imgPath)
        val shootTime = FormatUtil.formatTime(Date(file.lastModified()))
        // The saved location address is sent only for putType "1"; every other type sends an empty
        // string.
        val addr = if (childModel.putType == "1") HomePrefs.locationAddress else ""
        val list = mutableListOf<ImgChildItemBindModel>(ImgChildItemBindModel(count, appCode, childModel.uploadTargetId ?: "", result.uploadTargetId, childModel.bgisCode, childModel.name, step.toString(), makeImg, shootTime, addr, childModel.putType))
        // The single bind record is turned into JSON and parsed into a JSONArray, which is the
        // form SaveImgListParam takes.
        val jsonArrayParams = Sdk.json().toJson(list)
        val jsonArray = JSONArray(jsonArrayParams)
        Sdk.http().post(SaveImgListParam(jsonArray), onResponse = BindServerSuccessHandler(this, mnPickerView, groupPosition, childPosition, result, count == 1, isForceNoEdit),
            onError = BindServerErrorHandler(this, mnPickerView, count == 1, isForceNoEdit, groupPosition, childPosition), onFinish = {
            hasChange = true
            onItemChange.invoke()
        })


    }



    /**
 * 格式化视频时间
 */
    fun formatDuration(expiredTime: Long?): String {
        // Turns milliseconds into "HH:MM:SS"; null or non-positive input gives "". For 3,725,000
        // ms: hour 1, min (3,725,000 - 3,600,000) / 60,000 = 2, sec 5,000 / 1,000 = 5, so
        // "01:02:05". Hours from 10 up are printed in full, so 100 hours gives "100:00:00".
        var result = ""
        var min = 0L
        var hour = 0L
        var sec = 0L
        if (expiredTime != null && expiredTime > 0L) {
            val date = Date(expiredTime)
            hour = expiredTime / (60 * 60 * 1000)

            min = (expiredTime - hour * 60 * 60 * 1000) / (60 * 1000)
            sec = (expiredTime - hour * 60 * 60 * 1000 - min * 60 * 1000) / 1000
        } else {
            return result
        }
        result = if (hour == 0L) {
            "00"
        } else if (hour >= 10) {
            hour.toString() + ""
        } else {
            "0" + hour
        }
        result += ":"

        result += if (min == 0L) {
            "00"
        } else if (min >= 10) {
            min.toString() + ""
        } else {
            "0" + min
        }
        result += ":"

        result += if (sec == 0L) {
            "00"
        } else if (sec >= 10) {
            sec.toString() + ""
        } else {
            "0" + sec
        }
        return result
    }


    /**
     * Uploads the single file at the item's imgPath and shows 0% before the first progress event.
     * count is read before the upload starts, so the bind uses the value from that moment; a null
     * success model binds nothing.
     */
    fun compressVideo(groupPosition: Int, childPosition: Int, mnPickerView: MNPickerView,isForceNoEdit: Boolean) {
        progress++
        val path = changeModelList[groupPosition].imgList[childPosition].imgPath
        val count = changeModelList[groupPosition].imgList[childPosition].count
        mnPickerView.setSetRoundShade(true)
        mnPickerView.setHintText("上传中\n0%")
        ImageUploader.upload(path, object : UploadCallbacks.SingleUploadCallback<MLUploadModel, MLUploadModel>() {
            override fun onSuccess(model: MLUploadModel?) {
                if (model == null) return
                bindServer(count, groupPosition, childPosition, model, mnPickerView, isForceNoEdit)
            }

            override fun onItemProgress(item: MLUploadModel?, max: Long, progress: Long) {
                super.onItemProgress(item, max, progress)
                val temp = (progress * 100 / max).toInt()
                if (temp < 100) {
                    mnPickerView.setSetRoundShade(true)
                    mnPickerView.setHintText("上传中\n${temp}%")
                }
            }

            override fun onError(code: UploadError?, errorMsg: String?) {
                mnPickerView.showUploadFailed()
            }
        })
    }

    /**
     * Compresses first and hands upload and bind to UploadVideoReduceCallback. The context must be
     * an Activity, otherwise the cast throws ClassCastException; count is passed boxed in a
     * Ref.IntRef.
     */
    fun uploadVideo(groupPosition: Int, childPosition: Int, pickerView: MNPickerView, isForceNoEdit: Boolean) {
        val imgPath = changeModelList[groupPosition].imgList[childPosition].imgPath
        var count = changeModelList[groupPosition].imgList[childPosition].count
        pickerView.setHintText("正在\n压缩")
        // 压缩完成后上传并绑定
        VideoUtils.videoReduce(context as Activity, imgPath ?: "", UploadVideoReduceCallback(this, Ref.IntRef().also { it.element = count }, groupPosition, childPosition, pickerView, isForceNoEdit))
    }


    /**
     * Holds what a notifyItemChanged lookup found; either field stays null when that view is
     * missing or has another type.
     */
    class ImgCreditItem{
        var titleView : TextView? =null
        var pickerView : MNPickerView? =null
    }


    /**
     * Response body of the draft request: the draft details plus the image groups passed to
     * initialize.
     */
    class DraftOrderModel : BaseModel() {
        var draftMap = DraftMap()
        var loanImgDtoList: List<ImgCreditModel> = ArrayList()
    }

    class DraftMap : BaseModel() {
        var operatorAuthType: Int? = null
        var remark: String? = null
        var zhiMaAuthType: Int? = null
    }

    /**
     * 照片数组中数据变化进行回调
     */
    interface ModelListChangeListener {
        fun onModelListChangeListener(modelList: List<ImgCreditModel>)
    }

    /**
     * videoTypeTag is compared with an item's type to choose video backgrounds, video loading and
     * the delete dialog title. These are companion vars, so changing one affects every instance.
     */
    companion object {
        var imgTypeTag = "IMG"
        var videoTypeTag = "VIDEO"
        val imgConfig = ImageConfig().apply { spacing = 6.px }
    }

}
