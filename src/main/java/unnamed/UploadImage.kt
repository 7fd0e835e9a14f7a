package unnamed

import cn.brivetec.component.uploadimg.MLUploadModel

/**
 * Uploads the local file at this path.
 */
fun String?.uploadImage(callback: UploadApi.UploadListener<MLUploadModel>) {
    // The receiver may be null. It is passed on unchecked.
    ImageUploader2.uploadImage(this, callback)
}
