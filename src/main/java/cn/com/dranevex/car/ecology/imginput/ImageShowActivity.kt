/*
 * Shows the images already uploaded for one child item of a grouped image list in a three-column
 * grid, and lets the user delete them or open a multi-pick screen to add more. onCreate reads the
 * item, its group and child positions, the group list and flags from the intent; initViews then
 * builds the adapter over selectedImageBeans and calls loadImages. loadImages fetches the server
 * list and refills that same list in place, so the adapter sees each change. A delete posts a
 * request and then reloads. hasChanged marks edits so that back, toolbar navigation and the add
 * path first hand modelList to the ImagePicker change listener.
 */
package cn.com.dranevex.car.ecology.imginput

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.imginput.model.ImgChildItemModel
import cn.com.dranevex.car.ecology.imginput.view.DelImgParam
import cn.com.dranevex.car.ecology.imginput.view.GetImgListParam
import cn.brivetec.moon.imagepicker.ibean.IImageBean
import cn.brivetec.moon.imagepicker.ibean.impl.ImageBean
import cn.brivetec.moon.imagepicker.newchoose.activity.MNManyFragmentActivity
import cn.brivetec.moon.imagepicker.newchoose.fragment.IGroupModel

import com.brivetec.moon.sdk.app.util.dismissProgressDialog
import com.brivetec.moon.sdk.app.util.showProgressDialog
import com.brivetec.moon.sdk.base.Sdk

import kotlinx.android.synthetic.main.activity_image_show.*

import unnamed.ImagePicker
import unnamed.ImagePickerAdapter

//自定义一级布局图片项目录
class ImageShowActivity : AppCompatActivity() {

    /**
     * Passed negated to the adapter as its editable flag, so true shows the grid read-only.
     */
    private var forceNoEdit = false//不可编辑
    private var step = 0
    private var groupPosition = 0//一级列表位置
    private var childPosition = 0//二级
    private var imgListParam: GetImgListParam? = null
    private var chooseListAdapter: ImagePickerAdapter? = null
    private var imgChildItemModel: ImgChildItemModel? = null
    /**
     * Only forwarded to the multi-pick screen.
     */
    private var checkPosition = 0
    /**
     * Set only when an image is deleted; it decides whether the ImagePicker change listener is
     * told about modelList on leaving.
     */
    var hasChanged = false
    private val tag = ImageShowActivity::class.java.simpleName
    private var appCode = ""
    private var uploadTargetId = ""
    /**
     * The adapter holds this very list, so loadImages clears and refills it rather than assigning
     * a new one, which would leave the grid showing stale items.
     */
    private val selectedImageBeans = ArrayList<IImageBean>()
    /**
     * Filled once from the child item's iBeanList and kept as the source of local paths and names,
     * matched by url.
     */
    private var imageAllBeanList: List<IImageBean> = ArrayList()
    private var modelList = ArrayList<IGroupModel>()
    /**
     * Must run after chooseListAdapter is created, because the response handler calls
     * notifyDataSetChanged on it with !!.
     */
    private fun loadImages() {
        showProgressDialog()
        imgListParam = GetImgListParam().also {
            it.addPathParam(appCode)
            it.addPathParam(uploadTargetId)//uploadTargetId
        }
        // Each server item becomes an ImageBean whose tag map carries its imgKey (empty if null)
        // and a progress of 100; the first item also sets the child item's url and imgType, so it
        // acts as the cover.
        Sdk.http().get<List<ImgChildItemModel>>(imgListParam!!) { t ->
            dismissProgressDialog()
            selectedImageBeans.clear()
            var iModel: IImageBean = modelList[groupPosition].imageBeanList[childPosition]
            (0 until t.size).forEach {//把图片地址放入集合
                val item = t[it]
                when (it) {
                    0 -> {
                        iModel.url = item.url
                        iModel.imgType = item.imgKey
                    }
                }
                val iImageBean: IImageBean = ImageBean().also { tt ->
                    tt.url = item.url
                    tt.tag = mapOf(
                            Pair("imgKey", (item.imgKey ?: "")),
                            Pair("progress", 100)
                    )
                    tt.imgType = item.imgKey
                }
                selectedImageBeans.add(iImageBean)
            }
            if (imageAllBeanList.isEmpty()) {
                imageAllBeanList = iModel.iBeanList
            }
            Log.d(tag, "imageAllBeanList" + iModel.iBeanList.toString())
            // Every pair is compared, and a selected bean takes imgPath and imgName from any
            // earlier bean with the same non-empty url.
            for (all in imageAllBeanList) {
                for (select in selectedImageBeans) {
                    if (!all.url.isNullOrEmpty() && all.url == select.url) {
                        select.imgPath = all.imgPath//本地路径
                        select.imgName = all.imgName
                    }
                }
            }
            Log.d(tag,"imageAllBeanList"+selectedImageBeans.toString())
            iModel.iBeanList = selectedImageBeans
            // With no images on the server, the cover url is cleared.
            if (selectedImageBeans.size == 0) {
                iModel.url = ""
            }
            chooseListAdapter!!.notifyDataSetChanged()
            iModel = modelList[groupPosition].imageList[childPosition]
            // Gives the name, the count and the limit with no separator, for example imgName "证件",
            // 2 images and imgCount 3 give "证件2/3".
            findViewById<TextView>(R.id.toolbarCenterTitle).text =
                    iModel.imgName + "" + selectedImageBeans.size + "/" + iModel.imgCount
            Log.e("imgChoose", t.toString())
        }
    }

    /**
     * The adapter passes an imgKey here, used as the second path parameter; the list is reloaded
     * whatever the response body is.
     */
    private fun deleteImage(url: String) {
        Sdk.http().post(DelImgParam().also {
            it.addPathParam(appCode)
            it.addPathParam(url)
        }) { _: Any? ->
            loadImages()
        }
    }

    private fun bindListeners() {
        chooseListAdapter!!.deleteListener = object : ImagePickerAdapter.ImageDeleteListener {
            override fun delBindListener(imgKey: String) {
                hasChanged = true
                deleteImage(imgKey)
            }
        }
        chooseListAdapter!!.addListener = object : ImagePickerAdapter.AddPicListener {
            override fun picAddListener() {
                // Unlike back navigation, this path notifies the change listener without clearing
                // it, then finishes so this screen does not stay beneath the picker.
                var intent = Intent(this@ImageShowActivity, MNManyFragmentActivity::class.java)
                intent.putExtra("modelList", modelList)
                intent.putExtra("checkPosition", checkPosition)
                intent.putExtra("appCode", appCode)
                intent.putExtra("step", step)
                intent.putExtra("checkName", modelList[groupPosition].imageList[childPosition].imgName)
                if (ImagePicker.getInstance().imageNewChangeListener != null && hasChanged) {
                    ImagePicker.getInstance().imageNewChangeListener.onImageListChangeListener(modelList)
                }
                startActivity(intent)
                finish()
            }
        }
    }

    //图片详情
    private fun initViews() {
        toolbar.title = " "
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back_white)
        rvImageChooseList.layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        // Built before loadImages so the response handler has an adapter; the title name comes
        // from imageList at the same positions.
        chooseListAdapter = ImagePickerAdapter(this, selectedImageBeans, !forceNoEdit, modelList[groupPosition].imageList[childPosition].imgName)
        rvImageChooseList.adapter = chooseListAdapter
        loadImages()
    }

    override fun onBackPressed() {
        // The listener is cleared after one notification so a later exit does not fire it again.
        if (ImagePicker.getInstance().imageNewChangeListener != null && hasChanged) {
            ImagePicker.getInstance().imageNewChangeListener.onImageListChangeListener(modelList)
            ImagePicker.getInstance().imageNewChangeListener = null
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_show)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window: Window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.WHITE //设置颜色
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // The cast throws if the extra is missing or null.
        imgChildItemModel = intent.getSerializableExtra("imgChildItemModel") as ImgChildItemModel
        appCode = intent.getStringExtra("applyCode") ?: ""
        val fullImagePath = imgChildItemModel!!.url
        uploadTargetId = imgChildItemModel!!.uploadTargetId ?: ""
        groupPosition = intent.getIntExtra("groupPosition", 0)
        childPosition = intent.getIntExtra("childPosition", 0)
        modelList = intent.getSerializableExtra("modelList") as ArrayList<IGroupModel>
        checkPosition = intent.getIntExtra("checkPosition", 0)
        forceNoEdit = intent.getBooleanExtra("isForceNoEdit", false)
        appCode = intent.getStringExtra("appCode") ?: ""
        step = intent.getIntExtra("step", 0)
        initViews()
        bindListeners()
    }

    override fun onResume() {
        super.onResume()
        // Same notify-and-clear step as onBackPressed, followed by finish.
        toolbar.setNavigationOnClickListener {
            if (ImagePicker.getInstance().imageNewChangeListener != null && hasChanged) {
                ImagePicker.getInstance().imageNewChangeListener.onImageListChangeListener(modelList)
                ImagePicker.getInstance().imageNewChangeListener = null
            }
           finish()
        }
    }


    override fun onStart() {
        super.onStart()
        // Shows only the name; the loadImages response replaces it with the name plus count.
        var imgChoose2: IImageBean = modelList[groupPosition].imageList[childPosition]
        findViewById<TextView>(R.id.toolbarCenterTitle).text =
                    imgChoose2.imgName
    }


}
