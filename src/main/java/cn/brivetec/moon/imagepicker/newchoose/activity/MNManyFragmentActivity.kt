/*
 * Runs a multi-group photo picker screen. onCreate reads the group list from the intent and makes
 * one MNGroupModel per "IMG" bean into modelList, adding beans that already have a path to the
 * shared ImagePicker selection. It then checks permissions and, once granted, hosts four fragments
 * and switches between portrait and landscape layouts. On confirm, commitChoices walks the
 * intent's groups in the same order as onCreate and copies the model results back before handing
 * them to the picker's change listener. finish clears the shared selection and unregisters the
 * tracking provider, whichever path leads to it.
 */
package cn.brivetec.moon.imagepicker.newchoose.activity

import android.Manifest
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager

import cn.com.dranevex.car.ecology.R
import cn.brivetec.moon.imagepicker.ibean.IImageBean
import cn.brivetec.moon.imagepicker.ibean.impl.ImageBean
import cn.brivetec.moon.imagepicker.ibean.impl.ImageFolderBean
import cn.brivetec.moon.imagepicker.newchoose.NewChooseConstants
import cn.brivetec.moon.imagepicker.newchoose.fragment.IGroupModel
import cn.brivetec.moon.imagepicker.newchoose.fragment.MNGroupFragment
import cn.brivetec.moon.imagepicker.newchoose.fragment.MNGroupModel
import cn.brivetec.moon.imagepicker.newchoose.fragment.MNImageDescFragment
import cn.brivetec.moon.imagepicker.newchoose.fragment.MNImageListFragment
import cn.brivetec.moon.imagepicker.newchoose.fragment.MNSimpleDetailFragment
import cn.brivetec.moon.imagepicker.ui.ImageBaseActivity
import cn.brivetec.moon.imagepicker.util.addOnAnimListener
import cn.brivetec.moon.imagepicker.util.getPx

import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.ui.dialog.widget.MNDialog

import kotlinx.android.synthetic.main.activity_fragment_many.*

import unnamed.ImagePicker
import unnamed.ScreenUtil
import unnamed.VisitPhotoPicker

class MNManyFragmentActivity : ImageBaseActivity() {

    private val tag = MNManyFragmentActivity::class.java.simpleName

    /**
     * Request codes for the three permission requests; onRequestPermissionsResult branches on them
     * to decide which grant results to check.
     */
    private val PERMISSION_REQUEST_ALL: Int = 1000
    private val PERMISSION_REQUEST_CAMERA: Int = 1001
    private val PERMISSION_REQUEST_STORAGE: Int = 1002

    /**
     * getFragment and abandonChooseResult index this list with NewChooseConstants values and cast
     * the entries, so the add order in onCreate must match those constants.
     */
    private val fragments = arrayListOf<Fragment>()
    private val groupFragment = MNGroupFragment()
    private val imageDescFragment = MNImageDescFragment()
    private val imageListFragment = MNImageListFragment()
    private val simpleDetailFragment = MNSimpleDetailFragment()

    private lateinit var fragmentManager: FragmentManager

    private var checkName: String = ""

    /**
     * Starts empty and is replaced by the image list fragment's folder list when the album button
     * is tapped or a camera shot returns.
     */
    var imageFolderList: List<ImageFolderBean> = ArrayList()

    /**
     * Flat list with one model per "IMG" bean, in group order and then bean order; commitChoices
     * relies on this order to pair each model with its source bean.
     */
    var modelList: ArrayList<IGroupModel> = ArrayList()

    /**
     * Groups as received from the intent; commitChoices writes the chosen paths back into these
     * objects and passes them to the change listener.
     */
    private var intentModelList: ArrayList<IGroupModel> = arrayListOf()

    /**
     * Read straight from the intent and used as an index into modelList, for the checked flag and
     * for every tracking label, so it must be within modelList's range.
     */
    private var checkPosition: Int = 0

    private var appCode: String = ""

    private var step: Int = 0

    /**
     * The same function instance is registered in onCreate and removed in finish, so it must not
     * be replaced in between.
     */
    var commonParamsProvider: (() -> Map<String, Any?>)? = null


    private lateinit var folderListAdapter: FolderListAdapter

    /**
     * Set from OrientationManager in onCreate and from each configuration change;
     * setFolderExpanded and onResume choose their behaviour from it.
     */
    var orientationConfig: Int = Configuration.ORIENTATION_PORTRAIT

    /**
     * Makes showGroups do its work once, even though both onStart and initAll can call it.
     */
    var isFirstIn: Boolean = true

    var noBarHeight: Float = 0f

    /**
     * Bundle key under which onSaveInstanceState stores modelList and onCreate restores it.
     */
    companion object {
        var resultModelListKey: String = "result_model_list"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            // On recreation the saved list is restored, and the loop below does not append the
            // models rebuilt from the intent again.
            val data = savedInstanceState.getSerializable(resultModelListKey)
            modelList = data as ArrayList<IGroupModel>
        }

        fragments.add(groupFragment)
        fragments.add(imageDescFragment)
        fragments.add(imageListFragment)
        fragments.add(simpleDetailFragment)

        // The "modelList" extra is required; a missing extra fails this cast.
        intentModelList =
            intent.getSerializableExtra("modelList") as ArrayList<IGroupModel>
        checkPosition = intent.getIntExtra("checkPosition", 0)

        val name = intent.getStringExtra("checkName")
        if (name != null && name.isNotEmpty()) {
            checkName = intent.getStringExtra("checkName") ?: ""
        }
        appCode = intent.getStringExtra("appCode") ?: ""

        step = intent.getIntExtra("step", 0)


        // Each call builds a new map from the current appCode and step, so events sent through the
        // tracker carry the order id and step.
        commonParamsProvider = history@{
            return@history mutableMapOf(
                "order_id" to appCode,
                "order_step" to step,
            )
        }
        CommonSdk.tracker().addCommonParamsProvider(commonParamsProvider)
        Log.d(tag, "checkPosition:$checkPosition")

        //洗模型
        intentModelList.forEachIndexed { groupIndex, groupModel ->
            val imageBeanList = groupModel.imageBeanList
            // headerId depends on the bean's index among all beans of its group, not just the
            // "IMG" ones. For two groups of 3 and 2 beans, group 0 gives 2, 0, 1 and group 1 gives
            // 2, 0. The index-0 branch is tested first, so a one-bean group gets 2.
            imageBeanList.forEachIndexed { imageIndex, imageBean ->
                if (imageBean.getType().equals("IMG")) {
                    Log.d(tag, "imageBean:${imageBean}")
                    val model = MNGroupModel()

                    when (imageIndex) {
                        0 -> model.headerId = 2
                        imageBeanList.size - 1 -> {
                            if ((intentModelList.size - 1) == groupIndex) {
                                model.headerId = 0
                            } else {
                                model.headerId = 1
                            }
                        }
                        else -> {
                            model.headerId = 0
                        }
                    }

                    model.name = groupModel.name

                    model.count = imageBean.imgCount
                    model.sampleUrl = imageBean.sampleUrl
                    model.sampleDescUrl = imageBean.sampleDescUrl

                    // A single-image bean joins the selection only when it already has a path. For
                    // a multi-image bean the parent bean is stored in the model, and each child
                    // with a non-empty path joins the selection.
                    if (imageBean.imgCount == 1) {
                        (model.imageBeanList as MutableList<IImageBean>).add(imageBean)
                        if (imageBean.imgPath != null && imageBean.imgPath.isNotEmpty()) {
                            ImagePicker.getInstance().selectedImages.add(imageBean)
                        }
                    } else {
                        (model.imageBeanList as MutableList<IImageBean>).add(imageBean)
                        val list = imageBean.iBeanList
                        Log.d(tag, "多张图:$imageBean")
                        Log.d(tag, "多张图:$list")
                        Log.d(tag, "多张图:----------------------")
                        list.forEachIndexed { _, bean ->
                            if (bean.imgPath != null && bean.imgPath.isNotEmpty()) {
                                ImagePicker.getInstance().selectedImages.add(bean)
                            }
                            model.imageBeanList
                        }
                    }
                    // After recreation modelList already holds the restored models; the loop still
                    // runs so that the selection is filled again.
                    if (savedInstanceState == null) {
                        modelList.add(model)
                    }
                }
            }
        }

        // The last model always ends with headerId 0. This overrides the 2 that a one-bean last
        // group gets, and the 1 that a model gets when the last group ends in a non-IMG bean.
        modelList.forEachIndexed { index, groupModel ->
            if (index == modelList.size - 1) {
                groupModel.headerId = 0
            }
        }

        modelList[checkPosition].isCheck = true

        if (checkName.isNotEmpty()) {
            modelList[checkPosition].imageList
        }


        setContentView(R.layout.activity_fragment_many)

        checkPermissions()

        // The orientation chosen last time through the rotate button decides the starting layout.
        // The landscape branch also opens the slide board after 600 ms.
        orientationConfig = OrientationManager(this).getOrientation()

        if (orientationConfig == Configuration.ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            switchToPortraitLayout()
            rotateScreen.setBackgroundResource(R.drawable.bg_shape_dark)

        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            switchToLandscapeLayout()
            Handler().postDelayed(Runnable { cutSlideView.openSlideBoard() }, 600)
            rotateScreen.setBackgroundResource(R.drawable.bg_shape_light)
        }

        // Screen height in px minus 41 dp; with a 2000 px screen at density 3 this is 2000 - 123 =
        // 1877.
        noBarHeight = (ScreenUtil.getScreenHeight(this) - ScreenUtil.dpToPx(this, 41f))


    }

    /**
     * The combined request is sent only when both permissions are missing; if only one is missing,
     * the matching single request is sent. With everything granted, or below API 23 where
     * permissions are granted at install time, initAll runs straight away, inside onCreate.
     */
    fun checkPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                    PERMISSION_REQUEST_ALL
                )
            } else if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    PERMISSION_REQUEST_STORAGE
                )
            } else if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CAMERA),
                    PERMISSION_REQUEST_CAMERA
                )
            } else {
                initAll()
            }
        } else {
            initAll()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray) {
        // grantResults is empty if the request is interrupted; that counts as a denial.
        if (requestCode == PERMISSION_REQUEST_ALL) {
            // Both entries must be granted; a denial of either one, or fewer than two results,
            // ends the screen through finish, which also clears the shared selection.
            if(grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                initAll()
            }else{
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
                VisitPhotoPicker.endVisit()
                finish()
            }
        } else if (requestCode == PERMISSION_REQUEST_CAMERA) {
            // Camera
            if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
                initAll()
            }else{
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
                VisitPhotoPicker.endVisit()
                finish()
            }
        } else if (requestCode == PERMISSION_REQUEST_STORAGE) {
            // Storage
            if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
                initAll()
            }else{
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
                VisitPhotoPicker.endVisit()
                finish()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * fragmentManager must be assigned before addFragments uses it. When this runs inside onCreate
     * the activity is not yet started, so showGroups is left to onStart.
     */
    fun initAll() {
        fragmentManager = supportFragmentManager
        addFragments()
        showLoading()
        setupViews()
        initData()
        // Permissions given after the start: the fragments go in now, and the groups show.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            fragmentManager.executePendingTransactions()
            showGroups()
        }
    }

    /**
     * Places the four fragments into their containers and keeps the simple detail fragment hidden
     * until showFragment reveals it.
     */
    fun addFragments() {
        fragmentManager.beginTransaction().apply {
            // commit() only queues the transaction, so the operations added below still take effect
            commit()
            add(R.id.groupListContainer, getFragment(NewChooseConstants.GROUP_FRAGMENT))
            add(R.id.imageDescContainer, getFragment(NewChooseConstants.IMAGE_DESC_FRAGMENT))
            add(R.id.imageListContainer, getFragment(NewChooseConstants.IMAGE_LIST_FRAGMENT))
            add(R.id.simpleDetailContainer, getFragment(NewChooseConstants.SIMPLE_DETAIL_FRAGMENT))
            hide(getFragment(NewChooseConstants.SIMPLE_DETAIL_FRAGMENT))
        }
    }

    /**
     * Applies the same portrait-style settings as switchToPortraitLayout. When initAll runs inside
     * onCreate, the orientation switch later in onCreate overrides them.
     */
    fun setupViews() {
        showLoading()
        // A grid with one column, so the folders show as a single vertical list.
        folderList.setLayoutManager(
            GridLayoutManager(
                this, 1, GridLayoutManager.VERTICAL, false))
        cutSlideView.openSlideBoard()

        ivFragmentIcon.setOnClickListener {
            abandonChooseResult()
        }

        // Confirm writes the results back through commitChoices before finish clears the shared
        // selection.
        layoutPhotoConfirm.setOnClickListener {
            CommonSdk.tracker().track("photo_click_choose_submit")
                .put("group_label", modelList[checkPosition].name)

            commitChoices()
            finish()
        }

        mnManyFragmentTitle.visibility = View.VISIBLE
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }
        cutSlideView.canSlide = false
        Handler().postDelayed(Runnable {
            // The scroll target is 45 dp minus the view's minimum offset; at density 3 with an
            // offset of 35 px that is 135 - 35 = 100 px. The loading holder is hidden in the same
            // delayed step.
            cutSlideView.scrollTo(ScreenUtil.dpToPx(this, 45f).toInt() - cutSlideView.defaultMinOffsetX.toInt(),0)
            layoutLoadingHolder.visibility = View.GONE
        },400)
        folderLayout.setPadding(0, 0, 0, 0)
        groupListContainer.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, 107.getPx())

        // The orientation is chosen by the current requested orientation; the new value is stored
        // for the next launch. The layout itself changes in onConfigurationChanged when the
        // rotation is delivered there.
        rotateScreen.setOnClickListener{
            guide.visibility = View.GONE
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                rotateScreen.setBackgroundResource(R.drawable.bg_shape_light)
                OrientationManager(this).setOrientation(Configuration.ORIENTATION_LANDSCAPE)

                CommonSdk.tracker().track("photo_click_pattern_assist")
                    .put("group_label", modelList[checkPosition].name)
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                rotateScreen.setBackgroundResource(R.drawable.bg_shape_dark)
                OrientationManager(this).setOrientation(Configuration.ORIENTATION_PORTRAIT)

                CommonSdk.tracker().track("photo_click_pattern_express")
                    .put("group_label", modelList[checkPosition].name)
            }
        }

        guideDesc.text = Html.fromHtml("辅助模式的<font color='#ffd600'>示例图及审核点详解</font>,可帮助你更准确的上传图片")
        guideLayout.setOnClickListener{
            guide.visibility = View.GONE
        }
    }

    /**
     * The adapter first wraps the still-empty list; the album button replaces it once the fragment
     * has loaded folders.
     */
    fun initData() {
        folderListAdapter = FolderListAdapter(this, imageFolderList)

        folderStance.setOnClickListener {
            setFolderExpanded(expanded = false)
            rotateClockwise(photoAlbumArrow)
        }
        folderLayout.setOnClickListener {
            if (folderLayout.isShown) {
                setFolderExpanded(expanded = false)
                rotateClockwise(photoAlbumArrow)
            } else {
                setFolderExpanded()
                rotateAnticlockwise(photoAlbumArrow)
            }
        }
        // Does nothing until the image list fragment has folders. The first tap marks folder 0 as
        // checked and attaches the adapter, and each tap toggles the panel with the arrow turned
        // to match.
        layoutPhotoAlbum.setOnClickListener {
            CommonSdk.tracker().track("photo_click_switch_album")
                .put("group_label", modelList[checkPosition].name)

            if (imageListFragment.imageFolderList == null) {
                return@setOnClickListener
            }

            imageFolderList = imageListFragment.imageFolderList!!

            if (folderList.adapter == null) {
                imageFolderList[0].isChecked = true
                folderListAdapter = FolderListAdapter(this, imageFolderList)
                folderList.adapter = folderListAdapter
            }

            if (folderLayout.isShown) {
                setFolderExpanded(expanded = false)
                rotateClockwise(photoAlbumArrow)
            } else {
                setFolderExpanded(expanded = true)
                rotateAnticlockwise(photoAlbumArrow)
            }
            // Replaced on every tap. A pick keeps a single checked folder, closes the panel, sorts
            // that folder's images in place and hands them to the image list fragment.
            folderListAdapter.onItemClickListener = { view, position, imageFolderBean ->
                for (index in imageFolderList.indices) {
                    imageFolderList[index].isChecked = index == position
                }
                folderListAdapter.notifyDataSetChanged()
                setFolderExpanded(expanded = false)
                rotateClockwise(photoAlbumArrow)
                photoAlbum.text = imageFolderBean.folderName
                (imageFolderBean.imageBeanList as MutableList<ImageBean>).sort()
                imageListFragment.setImageBeanList(imageFolderBean.imageBeanList as MutableList<ImageBean>)
            }
        }
    }

    fun getShape(): View {
        return firstInShape
    }

    /**
     * Expanding hides the title bar controls and shows the folder panel. Collapsing restores them,
     * but the text title returns only in landscape, because the portrait layout uses
     * mnManyFragmentTitle instead.
     */
    fun setFolderExpanded(expanded: Boolean = true) {
        if (expanded) {
            ivFragmentIcon.visibility = View.GONE
            tvFragmentTitle.visibility = View.GONE
            layoutPhotoConfirm.visibility = View.GONE
            folderLayout.visibility = View.VISIBLE
            folderLine.visibility = View.VISIBLE
        } else {
            if (orientationConfig == Configuration.ORIENTATION_PORTRAIT) {
                tvFragmentTitle.visibility = View.GONE
            } else {
                tvFragmentTitle.visibility = View.VISIBLE
            }
            ivFragmentIcon.visibility = View.VISIBLE
            layoutPhotoConfirm.visibility = View.VISIBLE
            folderLayout.visibility = View.GONE
            folderLine.visibility = View.GONE
        }
    }

    /**
     * Turns the album arrow from 0 to 180 degrees when the panel opens; rotateClockwise turns it
     * back from 180 to 0 when it closes.
     */
    fun rotateAnticlockwise(target: View) {
        val animator = ObjectAnimator.ofFloat(target, "rotation", 0f, 180f)
        animator.start()
    }

    fun rotateClockwise(target: View) {
        val animator = ObjectAnimator.ofFloat(target, "rotation", 180f, 0f)
        animator.start()
    }

    /**
     * The dialog appears only when either the group fragment or the image list fragment reports
     * userOperate. "Give up" sends the flat modelList to the listener, while "save" sends
     * intentModelList through commitChoices. On every path the listener is cleared after one call.
     */
    fun abandonChooseResult(cancel: String = "放弃", confirm: String = "保存") {
        val changeList = (fragments[NewChooseConstants.GROUP_FRAGMENT] as MNGroupFragment).userOperate
        val operateList = (fragments[NewChooseConstants.IMAGE_LIST_FRAGMENT] as MNImageListFragment).userOperate

        if (operateList || changeList) {
            val view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_control, null)
            val dialog = MNDialog(this, view).setCancel(false).setGravity(Gravity.CENTER)

            val chooseTitle = view.findViewById<TextView>(R.id.id_control_title)
            chooseTitle.text = "是否放弃本次操作？"

            val chooseCancel = view.findViewById<TextView>(R.id.id_control_cancel).apply {
                setText(cancel)
            }

            chooseCancel.setOnClickListener{
                ImagePicker.getInstance().imageNewChangeListener?.onImageListChangeListener(modelList)
                ImagePicker.getInstance().imageNewChangeListener = null

                CommonSdk.tracker().track("photo_click_choose_back")
                    .put("group_label", modelList[checkPosition].name)

                dialog.dismiss()
                finish()
            }

            val chooseConfirm = view.findViewById<TextView>(R.id.id_control_confirm).apply {
                setText(confirm)
            }
            chooseConfirm.setOnClickListener{
                commitChoices()

                CommonSdk.tracker().track("photo_click_choose_submit")
                    .put("group_label", modelList[checkPosition].name)

                finish()
            }
            dialog.show()
        } else {
            ImagePicker.getInstance().imageNewChangeListener?.onImageListChangeListener(modelList)
            ImagePicker.getInstance().imageNewChangeListener = null
            finish()
        }
    }

    /**
     * Back is ignored while the guide is showing or while both loading views are visible;
     * otherwise it takes the same path as the back icon.
     */
    override fun onBackPressed() {
        if (guideLayout.isShown) {
            return
        }
        if (layoutLoadingHolder.isShown && layoutLoading.isShown) {
            return
        }
        abandonChooseResult()
    }

    /**
     * Tracks the new orientation and swaps the layout; landscape goes fullscreen, and portrait
     * clears fullscreen and keeps a transparent status bar.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d(tag, "屏幕旋转，重新走此周期")
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { //横屏
            orientationConfig = Configuration.ORIENTATION_LANDSCAPE
            Log.d(tag, "布局：横向布局")
            switchToLandscapeLayout()
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        } else { //竖屏
            orientationConfig = Configuration.ORIENTATION_PORTRAIT
            Log.d(tag, "布局：纵向布局")
            switchToPortraitLayout()
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = Color.TRANSPARENT
            }
        }
    }

    /**
     * Turns the group list into a 106 dp wide column with the slide view to its right. Sliding is
     * enabled, and the board opens after 200 ms, once the new layout has been applied.
     */
    fun switchToLandscapeLayout() {
        val params = cutSlideView.layoutParams as RelativeLayout.LayoutParams
        mnManyFragmentTitle.visibility = View.GONE

        tvFragmentTitle.visibility = View.VISIBLE

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN

        cutSlideView.canSlide = true
        Handler().postDelayed(Runnable { cutSlideView.openSlideBoard() },200)
        folderLayout.setPadding(130.getPx(), 0, 130.getPx(), 0)

        groupListContainer.layoutParams = RelativeLayout.LayoutParams(
            106.getPx(), RelativeLayout.LayoutParams.MATCH_PARENT)

        // The params object is changed in place, so BELOW is removed first and only one
        // positioning rule stays active.
        params.removeRule(RelativeLayout.BELOW)
        params.addRule(RelativeLayout.RIGHT_OF, groupListContainer.id)
    }

    /**
     * Turns the group list into a 107 dp high strip with the slide view below it. Sliding is
     * disabled, and the same 45 dp scroll as in setupViews is applied after 200 ms.
     */
    fun switchToPortraitLayout() {
        val params = cutSlideView.layoutParams as RelativeLayout.LayoutParams
        mnManyFragmentTitle.visibility = View.VISIBLE
        tvFragmentTitle.visibility = View.GONE
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }
        cutSlideView.canSlide = false
        Handler().postDelayed(Runnable { cutSlideView.scrollTo(ScreenUtil.dpToPx(this, 45f).toInt() - cutSlideView.defaultMinOffsetX.toInt(),0)},200)
        folderLayout.setPadding(0, 0, 0, 0)
        groupListContainer.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, 107.getPx())

        params.removeRule(RelativeLayout.RIGHT_OF)
        params.addRule(RelativeLayout.BELOW, groupListContainer.id)
    }

    override fun onStart() {
        super.onStart()
        // On a first use the permissions are still being asked: initAll adds the fragments and then
        // shows the groups.
        if (groupFragment.isAdded) showGroups()
    }

    /**
     * Counts a model as done when its first bean has a local path or, failing that, a url. For
     * three models (path, url only, neither) the bar shows 2 of 3. Models with no beans are never
     * counted.
     */
    private fun showGroups() {
        if (isFirstIn) {
            Log.e(tag, "modelList${modelList}")
            groupFragment.setModelList(modelList)

            var num = 0
            for ((_, value) in modelList.withIndex()) {
                val list = value.imageBeanList
                if (list.size > 0) {
                    val isFinish: Boolean = if (list[0].imgPath == null || list[0].imgPath.isEmpty()) {
                        list[0].url != null && list[0].url.isNotEmpty()
                    } else {
                        true

                    }
                    if (isFinish) {
                        num++
                    }
                }
            }

            updateProgressBar(num)
            manyFragmentProgressBar.partCountTotal = modelList.size
            isFirstIn = false
        }
    }

    fun updateProgressBar(progress: Int) {
        manyFragmentProgressBar.partCount = progress
    }

    /**
     * Keeps the flat model list across recreation; onCreate restores it instead of rebuilding it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable(MNManyFragmentActivity.resultModelListKey, modelList)
        super.onSaveInstanceState(outState)
    }

    /**
     * Reapplies the window flags for orientationConfig each time the activity returns to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        if (orientationConfig == Configuration.ORIENTATION_PORTRAIT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = Color.TRANSPARENT
            }
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }

    fun getFragment(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * Uses the same queued transaction pattern as addFragments; showFragment does the reverse with
     * show.
     */
    fun hideFragment(position: Int) {
        fragmentManager.beginTransaction().apply {
            commit()
            hide(getFragment(position))
        }
    }

    /**
     * Changes only the inner loading view; the outer layoutLoadingHolder is hidden separately in
     * setupViews, and onBackPressed checks both.
     */
    fun showLoading() {
        layoutLoading.visibility = View.VISIBLE
    }

    fun hideLoading() {
        layoutLoading.visibility = View.GONE
    }

    fun showFragment(position: Int) {
        fragmentManager.beginTransaction().apply {
            commit()
            show(getFragment(position))
        }
    }

    fun folderRefresh() {
        folderListAdapter.notifyDataSetChanged()
    }

    /**
     * INVISIBLE keeps the space of the title controls, so the bar keeps its layout while they are
     * hidden.
     */
    fun hideTitle() {
        layoutPhotoAlbum.visibility = View.INVISIBLE
        layoutPhotoConfirm.visibility = View.INVISIBLE
        rotateScreen.visibility = View.INVISIBLE
    }

    fun showTitle() {
        layoutPhotoAlbum.visibility = View.VISIBLE
        layoutPhotoConfirm.visibility = View.VISIBLE
        rotateScreen.visibility = View.VISIBLE
    }

    /**
     * The guide line's progress runs from 1 to 0 over 660 ms; 200 ms after that the guide layout
     * fades in over 400 ms.
     */
    fun showGuideView() {
        guide.visibility = View.VISIBLE
        val animation = ObjectAnimator.ofFloat(guideLineView, "progress", 1f, 0.0f)
        animation.duration = 660

        animation.start()
        animation.addOnAnimListener(onEnd = {
            Handler().postDelayed(Runnable {
                guideLayout.visibility = View.VISIBLE
                val animation = ObjectAnimator.ofFloat(guideLayout, "alpha", 0f, 1f)
                animation.duration = 400
                animation.start()
            }, 200)
        })
    }


    /**
     * temp counts "IMG" beans in the same order as the loop in onCreate, so modelList[temp] is the
     * model built from this bean. For a multi-image bean the path becomes that of the first child
     * whose imgSize is not -1, preferring its url. With children (size -1), (size 500, no url,
     * path p1), (size 300, url u2) the result is p1. If the bean has no children, its path, url
     * and putType are cleared.
     */
    fun commitChoices() {

        var temp = -1

        intentModelList.forEachIndexed { groupIndex, groupModel ->
            val imageBeanList = groupModel.imageBeanList
            imageBeanList.forEachIndexed { imageIndex, imageBean ->
                if (imageBean.getType().equals("IMG")) {
                    temp++
                    val model = modelList[temp]
                    val tempModel = intentModelList[groupIndex].imageList[imageIndex]
                    if (model.count == 1) {
                        tempModel.imgPath = model.imageBeanList[0].imgPath
                        tempModel.putType = model.imageBeanList[0].putType
                    } else {

                        tempModel.iBeanList = imageBean.iBeanList
                        Log.d(tag, "多张图:${tempModel.iBeanList}")
                        Log.d(tag, "多张图:----------------------")
                        var url = ""
                        for (bean in tempModel.iBeanList) {
                            if (bean.imgSize != -1L) {
                                if (url.isEmpty()) {
                                    url = if (bean.url == null || bean.url.isEmpty()) {
                                        bean.imgPath
                                    } else {
                                        bean.url
                                    }
                                }
                            }
                        }

                        tempModel.imgPath = url
                        if(imageBean.iBeanList.isEmpty()){
                            tempModel.imgPath = ""
                            tempModel.url = ""
                            tempModel.putType = null
                        }

                    }
                }
            }
        }

        // The listener gets intentModelList and is then cleared, so it is called once per confirm.
        ImagePicker.getInstance().imageNewChangeListener?.onImageListChangeListener(intentModelList)
        ImagePicker.getInstance().imageNewChangeListener = null

    }

    /**
     * Every exit, including a permission denial, ends here, so the shared selection is cleared and
     * the provider added in onCreate is removed.
     */
    override fun finish() {
        ImagePicker.getInstance().selectedImages.clear()
        CommonSdk.tracker().removeCommonParamsProvider(commonParamsProvider)
        super.finish()
    }

    /**
     * After a successful camera shot the loading view shows and the folder selection is reset to
     * the first folder, whose images are passed again to the image list fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == NewChooseConstants.CODE_CALL_CAMERA) {
            showLoading()
            VisitPhotoPicker.beginVisit(this, ImagePicker.getInstance().cameraFile)
            imageFolderList = imageListFragment.imageFolderList ?: ArrayList()
            for (index in imageFolderList.indices) {
                imageFolderList[index].isChecked = index == 0
            }
            folderListAdapter.notifyDataSetChanged()
            if (imageFolderList.size > 0) {
                val imageFolderBean = imageFolderList[0]
                photoAlbum.text = imageFolderBean.folderName
                imageListFragment.setImageBeanList(imageFolderBean.imageBeanList as MutableList<ImageBean>)
            }
        }
    }
}
