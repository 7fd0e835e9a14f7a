/*
 * Shows a four-column grid of videos so the user can assign one to the entry at tabPosition in a
 * title list passed in through the intent. onCreate reads the list, the index and two limits,
 * checks storage and camera permissions, then builds the adapter and the grid. Once permissions
 * are granted, a ScanVideoSource is created with this activity as its listener, and onVideoLoad
 * pushes its list into the adapter. Picking or removing a video updates that entry's
 * PickerTitleBean in place, and the toolbar's right button hands the whole list to ImagePicker's
 * title listener and closes the screen.
 */
package com.brivetec.component.videopicker.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.dranevex.car.ecology.R
import cn.brivetec.moon.imagepicker.ibean.IImageTitleBean
import cn.brivetec.moon.imagepicker.ibean.impl.PickerTitleBean
import cn.brivetec.moon.imagepicker.ui.ImageBaseActivity
import com.brivetec.component.videopicker.ScanVideoSource
import com.brivetec.component.videopicker.adapter.VideoListAdapter
import com.brivetec.component.videopicker.model.VideoModel
import kotlinx.android.synthetic.main.car_ecology_activity_video_picker.mnVideoPickerList
import unnamed.ImagePicker

class MNVideoPickerActivity : ImageBaseActivity(), ScanVideoSource.OnVideoLoadListener {
    private var tabPosition: Int = 0
    private var duration: Long = 0
    private var videoSize: Long = 0
    private var adapter: VideoListAdapter? = null
    /**
     * These request codes let onRequestPermissionsResult tell which permission set was asked for.
     */
    private val PERMISSION_REQUEST_ALL = 1000
    private val PERMISSION_REQUEST_CAMERA = 1001
    private val PERMISSION_REQUEST_STORAGE = 1002
    private var videoList: List<VideoModel> = ArrayList<VideoModel>()
    private var titleBeanList: List<PickerTitleBean> = ArrayList<PickerTitleBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.car_ecology_activity_video_picker)
        // A missing extra leaves an empty list.
        titleBeanList =
            intent.getParcelableArrayListExtra<PickerTitleBean>("titleBeanList") as MutableList<PickerTitleBean>?
                ?: ArrayList<PickerTitleBean>()
        // Callers must pass an index that lies inside titleBeanList; the default of -1, or any
        // out-of-range value, makes the selection callback throw when it indexes the list.
        tabPosition = intent.getIntExtra("tabPosition", -1)
        // The defaults are 180000 (1000 * 60 * 3) and 209715200 (1024 * 1024 * 200), and both go
        // to VideoListAdapter unchanged.
        duration = intent.getLongExtra("duration", 1000 * 60 * 3)
        videoSize = intent.getLongExtra("videoSize", 1024 * 1024 * 200)
        // If permissions are already granted, the scan and a first initRecyclerView run here,
        // before initAdapter has run; the next two calls then create the adapter and attach it
        // again.
        checkPermissions()
        initAdapter()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        // This can run more than once, from onCreate and from each startVideoScan, and each run
        // replaces the layout manager, the adapter and the listener.
        mnVideoPickerList.layoutManager = GridLayoutManager(this, 4, RecyclerView.VERTICAL, false)
        mnVideoPickerList.adapter = adapter
        adapter?.setOnChooseVideoChangeListener(object :
            VideoListAdapter.OnChooseVideoChangeListener {
            override fun onChooseVideoChangeListener(
                videoModel: VideoModel,
                position: Int,
                isDel: Boolean
            ) {
                val pickerTitleBean: PickerTitleBean = titleBeanList[tabPosition]
                // Removing clears only the path; selecting stores the path and copies the video's
                // duration into imgSize, so the list handed out from the toolbar reflects the
                // latest choice.
                if (isDel) {
                    pickerTitleBean.imgPath = ""
                } else {
                    pickerTitleBean.imgPath = videoModel.path
                    pickerTitleBean.imgSize = videoModel.duration
                }
            }

        });
    }

    private fun initAdapter() {
        adapter = VideoListAdapter(this, videoList, duration, videoSize)
    }

    override fun onVideoLoad(videoList: List<VideoModel>) {
        Log.d("所有视频", "所有视频列表")
        // The scanned list goes only to the adapter; the videoList field keeps the empty list it
        // was given at construction.
        adapter?.notifyData(videoList)
    }


    private fun startVideoScan() {
        // The ScanVideoSource instance is not stored, and results come back only through this
        // activity passed in as its listener.
        ScanVideoSource(this, this)
        initRecyclerView()
    }


    private fun checkPermissions() {
        // From API 23 permissions are granted at runtime. Both are requested together only when
        // both are missing, otherwise only the missing one is requested, and the scan starts only
        // when both are held; older versions scan straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                    this.PERMISSION_REQUEST_ALL
                )
            } else if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    this.PERMISSION_REQUEST_STORAGE
                )
            } else if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.CAMERA
                    ),
                    this.PERMISSION_REQUEST_CAMERA
                )
            } else {
                startVideoScan()
            }
        } else {
            startVideoScan()
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // 请求被中断时 grantResults 为空，按拒绝处理
        if (requestCode == this.PERMISSION_REQUEST_ALL) {
            // A value of 0 is PackageManager.PERMISSION_GRANTED and both entries must be granted,
            // so results of [0, -1] show the toast and close the screen.
            if (grantResults.size > 1 && grantResults[0] == 0 && grantResults[1] == 0) {
                startVideoScan()
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
                finish()
            }
        } else if (requestCode == this.PERMISSION_REQUEST_CAMERA) {
            if (grantResults.isNotEmpty() && grantResults[0] == 0) {
                startVideoScan()
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
                finish()
            }
        } else if (requestCode == this.PERMISSION_REQUEST_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == 0) {
                startVideoScan()
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
        // super runs after the handling above for every request code, including codes that none of
        // the branches match.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        toolbarCenterTitle.text = "视频选择"
        toolbarRightTitle.setOnClickListener {
            val intent = Intent()
            if (ImagePicker.getInstance().imageTitleListener != null) {
                // The list holds the beans edited in place by the selection callback; clearing the
                // listener afterwards means a later tap finishes the screen without calling it
                // again, unless it has been set anew.
                ImagePicker.getInstance().imageTitleListener.onImageTitleListChangeListener(titleBeanList as List<IImageTitleBean>)
                ImagePicker.getInstance().imageTitleListener = null
            }
            finish()
        }
    }
}
