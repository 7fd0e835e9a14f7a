/*
 * Shows the user's avatar and lets them replace it. Tapping the switch label opens a bottom dialog
 * that offers album or camera and hands off to PhotoSelectUtils. The picked image comes back
 * through onPageResult. A cropped image is first uploaded, and the returned target id is sent to
 * the updateUserHead endpoint. Only after that request succeeds is the new local file shown and a
 * refresh event posted. The dialog and its view are built once and reused on later taps.
 */
package cn.com.dranevex.car.ecology.page.person

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.util.loadImage
import cn.com.dranevex.car.ecology.util.postRefreshHeadEvent
import cn.com.dranevex.car.ecology.util.imgselectcrop.ImageFileUtil
import cn.com.dranevex.car.ecology.util.imgselectcrop.PhotoSelectUtils
import cn.com.dranevex.car.ecology.util.imgselectcrop.PortraitBean
import cn.brivetec.component.uploadimg.MLUploadModel

import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpGet
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.onClick
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.brivetec.moon.ui.dialog.config.MNDialogConfig
import com.brivetec.moon.ui.dialog.widget.MNDialog

import unnamed.ImageUploader2
import unnamed.UploadApi
import unnamed.UploadError

@LayoutContentId(R.layout.home_fragment_head_img)
class UserHeadFragment : PageFragment() {

    /**
     * Read from the "head" argument; when it is null no image is loaded and the layout's own image
     * stays.
     */
    var headUrl: String? = null
    /**
     * Created on the first showChoosePhotoDialog call and reused afterwards, together with
     * dialogView.
     */
    var mnDialog: MNDialog? = null
    var dialogView: View? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headUrl = arguments?.getString("head")
        headUrl?.let {
            view.findViewById<ImageView>(R.id.headImg).loadImage(it, R.drawable.wdgr_img_wd_nor)
        }
        view.findViewById<TextView>(R.id.swichHead).onClick {
            showChoosePhotoDialog()
        }
        view.findViewById<ImageView>(R.id.close).onClick {
            finish()
        }
    }

    @SuppressLint("WrongConstant", "InflateParams")
    fun showChoosePhotoDialog() {
        // Inflated with no parent, because the dialog supplies the container for this view.
        if (dialogView == null) dialogView = LayoutInflater.from(context).inflate(R.layout.home_dialog_choose_photo, null)
        if (mnDialog == null) mnDialog = MNDialog(MNDialogConfig.Builder()
                    .setContext(context!!)
                    .setGravity(Gravity.BOTTOM)
                    .setContentView(dialogView!!)
                    .setCancel(true)
                    .setAnimation(com.brivetec.moon.sdk.app.R.style.MNMenuAnimation)
                    .setThemeResId(R.style.My_Dialog_Loading).build())

        // The listeners are set again on every call; for the album label, setOnClickListener
        // replaces the previous listener.
        val photoLabel: TextView? = dialogView?.findViewById(R.id.accessToPhotos)
        val cemera: TextView? = dialogView?.findViewById(R.id.cemera)
        photoLabel?.setOnClickListener {
            // The album and camera requests differ only in the last argument: 2 here and 1 for the
            // camera. Each closes the dialog after starting the picker.
            PhotoSelectUtils.selectPortrait(requireActivity(), true, 400, 400, 1, 1, 2)
            mnDialog?.dismiss()
        }
        cemera?.onClick {
            PhotoSelectUtils.selectPortrait(requireActivity(), true, 400, 400, 1, 1, 1)
            mnDialog?.dismiss()
        }
        mnDialog?.show()
    }

    /**
     * On success, passes the upload target id to callback. On error it only shows the message as a
     * toast, so callback is not invoked and the chain in onPageResult stops there.
     */
    fun uploadImage(path: String?, callback: ((targetId: String) -> Unit)?) {
        ImageUploader2.uploadImage(path, object : UploadApi.UploadListener<MLUploadModel> {
            override fun onSuccess(t: MLUploadModel) {
                callback?.invoke(t.uploadTargetId)
            }

            override fun onError(error: UploadError?, message: String?) {
                showToast(message)
            }

        })
    }

    /**
     * A null id is sent as an empty path parameter. callback runs only from onSuccess and always
     * receives true.
     */
    fun updateUserHead(ossPath: String?, callback: ((Boolean) -> Unit)?) {
        val params = UpdateUserHeadParams()
        params.addPathParam(ossPath ?: "")
        httpGet {
            this.params = params
            onSuccess {
                callback?.invoke(true)
            }
        }
    }

    override fun onPageResult(requestCode: Int, resultCode: Int, intent: Intent) {
        super.onPageResult(requestCode, resultCode, intent)
        // Only RESULT_OK with request code 10001 and a picture_result extra is handled; every
        // other result is ignored.
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                10001 -> {
                    if (intent.hasExtra("picture_result")) {
                        val bean = intent.getParcelableExtra<Parcelable>("picture_result") as PortraitBean
                        // Only a cropped result is uploaded. The steps run as upload, then update
                        // the head, then show the file, so the view changes only after both
                        // requests succeed.
                        if (bean.isCut) {
                            val filePath = ImageFileUtil.getFilePath(bean.uri)
                            uploadImage(filePath) { ossPath ->
                                updateUserHead(ossPath) {
                                    // Binds the local file path rather than the remote id, so the
                                    // new avatar appears without being downloaded.
                                    Sdk.image().bind(requireView().findViewById<ImageView>(R.id.headImg), "file://" + filePath, false)
                                    postRefreshHeadEvent(filePath)
                                }
                            }
                        } else {
                            val cameraPath = bean.path
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false so this page is drawn without the default title bar.
     */
    override fun isUseDefaultTitleBar(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
