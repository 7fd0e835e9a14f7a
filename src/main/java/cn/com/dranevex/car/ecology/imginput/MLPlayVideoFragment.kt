/*
 * Plays one video in a VideoView from the "VIDEO_PATH" argument and shows a progress dialog until
 * the player is prepared or reports an error. Paths beginning with "http" go to setVideoPath,
 * while all others, including null, are parsed as a URI. Once the first frame renders, the view's
 * background is made transparent. onPreFinish leaves empty and network paths to the base class and
 * finishes the host activity directly for local ones.
 */
package cn.com.dranevex.car.ecology.imginput

import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.MediaController

import cn.com.dranevex.car.ecology.R

import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.dismissProgressDialog
import com.brivetec.moon.sdk.app.util.showProgressDialog
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId

import kotlinx.android.synthetic.main.fragment_ml_play_video.*

@LayoutContentId(R.layout.fragment_ml_play_video)
class MLPlayVideoFragment : PageFragment(), MediaPlayer.OnPreparedListener {
    private var videoPath: String? = null
    private var mediaController: MediaController? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("视频资料")

        val isActivity = arguments?.getBoolean("ISACTIVITY", true)
        videoPath = arguments?.getString("VIDEO_PATH")

        // Dismissed in onPrepared, or in the error listener if the video fails to prepare.
        showProgressDialog("视频加载中")
        mediaController = MediaController(context)
        mVideoView.setOnPreparedListener(this)
        // Returning false lets VideoView carry on with its default error handling after the dialog
        // is dismissed.
        mVideoView.setOnErrorListener { _, _, _ ->
            dismissProgressDialog()
            false
        }
        if (videoPath!=null && videoPath!!.startsWith("http")){
            playVideoPath()
        } else{
            playVideoUri()
        }
        setTitleBarVisibility(0)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    //视频路径
    private fun playVideoPath() {
        mVideoView.setMediaController(mediaController)
        mVideoView.setVideoPath(videoPath)
        mVideoView.start()
    }
    //视频路径
    private fun playVideoUri() {
        mVideoView.setMediaController(mediaController)
        mVideoView.setVideoURI(Uri.parse(videoPath))
        mVideoView.start()
    }

    override fun onPrepared(mp: MediaPlayer?) {
        dismissProgressDialog()
        // Returns true for every info event, including those it does not act on.
        mp?.setOnInfoListener(object : MediaPlayer.OnInfoListener {
            override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    // 此处为播放器开始渲染第一帧画面的回调接口
                    mVideoView.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            }

        });
    }

    override fun onPreFinish(): Boolean {
        if (videoPath.isNullOrEmpty() || videoPath!!.startsWith("http", true)) {
            return super.onPreFinish()
        }
        activity?.finish()
        return true
    }

}
