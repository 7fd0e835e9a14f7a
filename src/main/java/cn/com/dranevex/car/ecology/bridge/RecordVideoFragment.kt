/*
 * Records video from a chosen camera into an MP4 file in a RecordVideo folder on external storage,
 * driven by a record-control view. The surface callbacks open and release the camera. The control
 * view's callbacks start, stop or confirm a recording. To record, startRecording reopens the
 * camera, unlocks it and hands it to a MediaRecorder set up by prepareMediaRecorder. The camera
 * and recorder fields are shared by all these paths and are set to null when released, so later
 * calls can check them. On confirmation the file path is passed to postEvent, and isOk keeps the
 * destroy callbacks from posting their own events.
 */
package cn.com.dranevex.car.ecology.bridge

import android.content.Context
import android.content.res.Configuration
import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Environment
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.widget.transcribe.RecordVideoView

import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.base.util.ViewUtil
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.tencent.bugly.webank.Bugly

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs

@LayoutContentId(R.layout.fragment_record_video)
class RecordVideoFragment : PageFragment(), SurfaceHolder.Callback, MediaRecorder.OnErrorListener {

    private var surfaceView: SurfaceView? = null
    private var surfaceHolder: SurfaceHolder? = null
    private var camera: Camera? = null
    private var currentVideoFilePath: String? = null
    private var mediaRecorder: MediaRecorder? = null
    /**
     * Set only by onOk; while it is false, onDestroy and onDestroyView each post an event of their
     * own.
     */
    private var isOk = false

    /**
     * Best preview size found by configureCamera. It is never cleared between calls, so when no
     * size qualifies it keeps its earlier value, which is null on the first run.
     */
    var size: Camera.Size? = null
    private val cameraFacing = 1
    /**
     * Preview sizes whose height is 350 or less are skipped when a size is chosen.
     */
    private var minPreviewHeight = 350
    /**
     * Needs an open camera, because the !! on the stabilization check throws otherwise;
     * startCamera calls it inside a try that swallows that. It picks the size over 350 high whose
     * width/height is closest to the surface's height/width. For example, a 1080x1920 portrait
     * surface gives 1.778, so 1920x1080 (diff 0) beats 640x480 (diff 0.444). On a tie the smaller
     * height wins.
     */
    private fun configureCamera() {
        val parameters = camera?.parameters
        if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            parameters?.set("orientation", "portrait")
            camera?.setDisplayOrientation(90)
        } else {
            parameters?.set("orientation", "landscape")
            camera?.setDisplayOrientation(0)
        }
        parameters?.setRecordingHint(true)
        if (parameters?.isVideoStabilizationSupported!!) {
            parameters.setVideoStabilization(true)
        }
        val supportedPreviewSizes = camera?.getParameters()?.supportedPreviewSizes
        val aspectRatio: Float = getAspectRatio()
        if (supportedPreviewSizes != null && supportedPreviewSizes.size > 1) {
            var previewSize: Camera.Size?
            var minDiff = Float.MAX_VALUE
            for (cameraSize in supportedPreviewSizes) {
                if (cameraSize.height > minPreviewHeight) {
                    val diff = getAspectRatioDiff(cameraSize, aspectRatio)
                    if (diff < minDiff) {
                        size = cameraSize
                        minDiff = diff
                    } else if (diff == minDiff) {
                        if (size?.height ?: Int.MAX_VALUE > cameraSize.height) {
                            size = cameraSize
                        }
                    }
                }
            }
            previewSize = size
            previewSize?.let { parameters.setPreviewSize(it.width, it.height) }
        } else {
            // With zero or one supported size, it falls back to 640x480 without searching.
            parameters!!.setPreviewSize(640, 480)
        }
        // Changes made to the parameters copy take effect only once they are written back here.
        camera?.setParameters(parameters)
    }

    /**
     * Configures the recorder in the order MediaRecorder requires: camera and sources, then output
     * format, then encoders and their settings, then the output file. It needs the camera already
     * unlocked and currentVideoFilePath already set, which startRecording does first.
     */
    private fun prepareMediaRecorder() {
        if (mediaRecorder == null) {
            mediaRecorder = MediaRecorder()
        }
        // reset returns a reused recorder to its initial state so it can be configured again.
        mediaRecorder?.reset()
        mediaRecorder?.setCamera(camera)
        mediaRecorder?.setOnErrorListener(this)
        mediaRecorder?.setPreviewDisplay(surfaceHolder?.surface)
        mediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        mediaRecorder?.setVideoSource(MediaRecorder.VideoSource.CAMERA)
        mediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        mediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC)
        mediaRecorder?.setVideoSize(640, 480)
        mediaRecorder?.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        val profile = CamcorderProfile.get(5)
        mediaRecorder?.setAudioEncodingBitRate(44100)
        // The bit rate is 2,097,152 when the profile's rate is higher than that, and 1,048,576
        // otherwise. A profile at 12,000,000 gives 2,097,152, and one at 1,500,000 gives
        // 1,048,576.
        if (profile.videoBitRate > 2 * 1024 * 1024) {
            mediaRecorder?.setVideoEncodingBitRate(2 * 1024 * 1024)
        } else {
            mediaRecorder?.setVideoEncodingBitRate(2 * 512 * 1024)
        }
        mediaRecorder?.setVideoFrameRate(profile.videoFrameRate)
        mediaRecorder?.setOrientationHint(270)
        mediaRecorder?.setOutputFile(currentVideoFilePath)
    }

    /**
     * Names are unique only to the second, because the stamp has no finer field.
     */
    private fun createVideoFileName(): String {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        return "Video_$timeStamp.mp4"
    }

    private fun getAspectRatio(): Float {
        return ViewUtil.getHeight(surfaceView).toFloat() / ViewUtil.getWidth(surfaceView)
    }

    private fun getAspectRatioDiff(cameraSize: Camera.Size, aspectRatio: Float): Float {
        return abs(cameraSize.width.toFloat() / cameraSize.height - aspectRatio)
    }

    /**
     * Returns the RecordVideo folder path with a trailing slash, so a file name can be appended,
     * and creates the folder if it is absent. Without mounted storage it shows a toast and returns
     * null.
     */
    fun getRecordDirectory(mContext: Context): String? {
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val file = Environment.getExternalStorageDirectory()
            val destDir = File(file.toString() + "/RecordVideo/")
            if (!destDir.exists()) {
                destDir.mkdir()
            }
            return file.toString() + "/RecordVideo/"
        }
        Toast.makeText(mContext, "请查看您的SD卡是否存在！", Toast.LENGTH_SHORT).show()
        return null
    }


    /**
     * Wires up the surface callbacks and the control view's actions; onViewCreated calls it once
     * the layout exists.
     */
    private fun initViews() {
        surfaceView = requireView().findViewById(R.id.record_surfaceView)
        surfaceHolder = surfaceView?.getHolder()
        //窗口管理代理，ISurfaceHolder将一块内存提供给 surfaceView 用于展示数据。
        //创建一个 Push 类型的 Surface
        surfaceHolder?.setType(3)
        surfaceHolder?.setKeepScreenOn(true)
        surfaceHolder?.addCallback(this)

        val recordVideoView2 = requireView().findViewById<RecordVideoView>(R.id.record_control)
        recordVideoView2.setRecordVideoViewCallBack(object : RecordVideoView.c {
            override fun onStart() {
                //开始录制
                startRecording()
            }

            override fun onStop() {
                //停止录制
                stopRecording()
            }

            override fun onFinish() {
                finish()
            }

            override fun onOk() {
                // Set before finish so that the destroy callbacks do not post their own events.
                isOk = true
                var postEvent = Bundle()
                postEvent.putInt(
                    "brivetec_#event_key_",
                    36866
                )
                postEvent.putString("videoFilePath", currentVideoFilePath)
                postEvent(postEvent)
                finish()
            }

            override fun onBack() {
                // Reopening the camera restarts the preview after a recording.
                startCamera()
            }

            // Stops any recording, then reopens the camera so the preview shows again.
            override fun onError(mMinTime: Int) {
                showToast("请长按录制按钮")
                //停止录制
                stopRecording()
                startCamera()

            }
        })

    }


    /**
     * Always starts from a released camera, then opens each camera whose facing equals
     * cameraFacing. A failure to open is printed and the loop goes on. If no camera opened, it
     * shows a toast and returns; errors while setting up the preview are swallowed.
     */
    private fun startCamera() {
        if (camera != null) {
            releaseCamera()
        }
        //摄像头管理类，当应用和相机服务器进行连接的时候，相机服务器中会保存对应的 Camera 对象。
        val cameraInfo = Camera.CameraInfo()
        val numberOfCameras = Camera.getNumberOfCameras()
        for (i in 0 until numberOfCameras) {
            Camera.getCameraInfo(i, cameraInfo)
            if (cameraInfo.facing == cameraFacing) {
                try {
                    camera = Camera.open(i)
                } catch (localRuntimeException: RuntimeException) {
                    localRuntimeException.printStackTrace()
                }
            }
        }
        if (camera == null) {
            showToast("未能获取到相机！")
            return
        }
        try {
            camera?.setPreviewDisplay(surfaceHolder)
            configureCamera() //配置摄像头属性
            camera?.startPreview() //嘎嘎~ 开启预览
        } catch (e: Exception) {
        }
    }


    /**
     * Sets camera to null after release so that startCamera and later calls see no camera; any
     * exception is ignored.
     */
    private fun releaseCamera() {
        try {
            if (camera != null) {
                camera?.setPreviewCallback(null)
                camera?.stopPreview()
                camera?.release()
                camera = null
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Returns early when there is no record folder. Otherwise it builds the file path, reopens the
     * camera and unlocks it so MediaRecorder can take it before prepare and start.
     */
    private fun startRecording() {
        val context = this@RecordVideoFragment.context ?: Bugly.applicationContext
        if (getRecordDirectory(context) == null) {
            return
        }
        //1.录制开始先设置录像机的属性
        val context1 = this@RecordVideoFragment.context ?: Bugly.applicationContext
        currentVideoFilePath = getRecordDirectory(context1) + createVideoFileName()//设置文件输出目录
        startCamera()
        camera?.unlock()
        prepareMediaRecorder()
        try {
            // 4.mediaRecorder的准备工作
            mediaRecorder?.prepare()
            // 5.开始
            mediaRecorder?.start()
        } catch (e: Exception) {
            // A failed prepare or start is printed and reported with a toast; the recorder is not
            // torn down here.
            e.printStackTrace()
            showToast("请检查相机权限是否开启")
        }
    }

    /**
     * Each stage has its own try, so a failing stop, such as on a recorder that never started,
     * still lets release and camera cleanup run. Every call is null-safe, so it can also run with
     * nothing recording, as it does from onDestroyView.
     */
    private fun stopRecording() {
        try {
            // Clearing the listener first keeps onError from firing during teardown.
            mediaRecorder?.setOnErrorListener(null)
            mediaRecorder?.setPreviewDisplay(null)
        } catch (e: Exception) {

        }
        try {
            mediaRecorder?.stop()
            mediaRecorder?.reset()
        } catch (e: java.lang.Exception) {

        }
        try {
            mediaRecorder?.release()
            mediaRecorder = null
            // Takes the camera back from the recorder before releaseCamera frees it.
            camera?.lock()
        } catch (e: Exception) {

        }
        releaseCamera()
    }

    override fun onDestroy() {
        // Posts only when onOk was never reached.
        if (!isOk) {
            var postEvent = Bundle()
            postEvent.putInt("brivetec_#event_key_", 36868)
            postEvent(postEvent)
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Recording and camera are stopped before the view goes away.
        stopRecording()
        super.onDestroyView()
        if (!isOk) {
            var postEvent = Bundle()
            postEvent.putInt("brivetec_#event_key_", 36866)
            postEvent(postEvent)
        }
    }


    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        if (this.surfaceHolder?.surface == null) {
        }
    }

    /**
     * The camera's life follows the surface: it is released when the surface is destroyed and
     * opened when the surface is created.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        releaseCamera()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        startCamera()
    }

    /**
     * Resets the recorder to its initial state after an error; a failed reset is only printed.
     */
    override fun onError(mr: MediaRecorder?, what: Int, extra: Int) {
        try {
            mediaRecorder?.reset()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun isUseDefaultTitleBar(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recordVideoView: RecordVideoView =
            requireView().findViewById(R.id.record_control)
        // Bundle.getInt returns 0 for a missing key, so 15 applies only when there are no
        // arguments at all.
        recordVideoView.setMaxTime(arguments?.getInt("MaxTime") ?: 15)
        val readMsg = arguments?.getString("ReadMsg")
        // The reading-message row shows only when ReadMsg is not empty.
        if (readMsg.isNullOrEmpty()) {
            val recordReadMsgLayout: LinearLayout =
                requireView().findViewById(R.id.record_readMsg_layout)
            recordReadMsgLayout.visibility = View.GONE
        } else {
            val recordReadMsgLayout: LinearLayout =
                requireView().findViewById(R.id.record_readMsg_layout)
            recordReadMsgLayout.visibility = View.VISIBLE
            val textView: TextView = requireView().findViewById(R.id.record_readMsg)
            textView.text = readMsg
        }
        // Runs last so the surface and control views are found in the created layout.
        initViews()
    }

}
