/*
 * Drives identity-card authentication: the user captures the front and back of an ID card, reviews
 * the recognised fields, and passes a live-face check before the data is saved. Each side can
 * arrive in two ways. One is OCR through an action sheet (camera scan or local photo), and the
 * other is event 10043 delivering an IdCardInfo. Both paths copy the recognised fields into
 * mModel, redraw the form with refreshViews and upload the picture, which stores the returned URL
 * and key. Text listeners write manual edits back into mModel. Submit validates everything, runs
 * the face check, and on success posts mParamSaveOcr2TempOrder, fires the auth-success event and
 * closes the page.
 */
package cn.com.dranevex.car.ecology.page.order

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.third.ocr.OCRservice
import cn.com.dranevex.car.ecology.util.DATA_FORMAT_3
import cn.com.dranevex.car.ecology.util.DATA_FORMAT_4
import cn.com.dranevex.car.ecology.util.checkFacePermission
import cn.com.dranevex.car.ecology.util.getDate
import cn.com.dranevex.car.ecology.util.getImgOptionsRounded
import cn.com.dranevex.car.ecology.util.hasSpecialChar
import cn.com.dranevex.car.ecology.util.postIdCardAuthSuccessEvent
import cn.com.dranevex.car.ecology.util.startLiveFace
import cn.com.dranevex.car.ecology.widget.carmanage.CarInfoComItemView
import cn.brivetec.component.uploadimg.MLUploadModel

import com.brivetec.moon.ocr.OCRTypeEnum
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.dismissProgressDialog
import com.brivetec.moon.sdk.app.util.httpPost
import com.brivetec.moon.sdk.app.util.showActionSheet
import com.brivetec.moon.sdk.app.util.showProgressDialog
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.addTextChangeListener
import com.brivetec.moon.sdk.base.util.isIDNum
import com.brivetec.moon.sdk.base.util.onClick
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.brivetec.moon.sdk.event.Event

import java.util.regex.Pattern

import unnamed.IdCardInfo
import unnamed.UploadApi
import unnamed.UploadError
import unnamed.uploadImage

/**
 * @description 身份认证
 */
@LayoutContentId(R.layout.identity_auth_fragment)
class IdentityAuthFragment : PageFragment() {

    /**
     * Single shared state for the form. For each side it holds the shown and the uploaded local
     * path, the uploaded URL and key, and a bind flag, plus the card fields edited by the user or
     * filled by recognition.
     */
    private var mModel: IdCardInfoModel = IdCardInfoModel()
    /**
     * Request body for the temp-order save; authority is written when a back side is recognised,
     * every other field is filled only in saveOcrInfo2TempOrder right before the post.
     */
    private var mParamSaveOcr2TempOrder = SaveOcr2TempOrderParam()

    /**
     * Image options passed to each refreshViews bind call for the front picture; built from
     * default_2 here and default_3 for the back.
     */
    val frontImgOptions = getImgOptionsRounded(R.drawable.default_2)
    val backImgOptions = getImgOptionsRounded(R.drawable.default_3)

    /**
     * setClicks looks its views up through requireView, so it must run here, after the view
     * exists, and not earlier in the lifecycle.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("身份认证")
        setClicks()

    }

    /**
     * Receives recognised card data as a Bundle; the cast fails if "data" is missing or of another
     * type. idCardType "0" is handled as the front side and any other value as the back.
     */
    @Event(10043)
    private fun cdLocCardSuccess(b: Bundle) {
        val model = b.getSerializable("data") as IdCardInfo
        if (model.idCardType == "0") {
            mModel.idCardFrontLocalPic = model.imgFrontPath
            mModel.idCardOrignFrontLocalPic = model.imgFrontPath
            // Clearing the uploaded URL and the bind flag forces uploadFrontPic to upload the new
            // picture, and verifyPic fails until that upload succeeds.
            mModel.idCardFrontPic = null
            mModel.isFrontHasBind = false
            // With a picture present the hint text hides and the re-upload text shows; with none
            // the opposite, so the user always has one way to pick again.
            if (!mModel.idCardFrontLocalPic.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.frontTv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.againFrontUpTv).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.frontTv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.againFrontUpTv).visibility = View.GONE
            }
            mModel.address = model.address
            mModel.nation = model.nation
            mModel.name = model.name
            // The birthday format is chosen by whether the string contains 年, so DATA_FORMAT_4
            // handles that form and DATA_FORMAT_3 the rest. A parse failure is only printed and
            // leaves the previous birthday in place.
            try {
                if (model.birthday.contains("年")) {
                    mModel.birthday = getDate(date2Model(model.birthday, DATA_FORMAT_4).time)
                } else {
                    mModel.birthday = getDate(date2Model(model.birthday, DATA_FORMAT_3).time)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mModel.sex = model.sex
            mModel.identificationNumber = model.idNo
            refreshViews(mModel)
            // Upload starts right after the views are redrawn; the empty callback means the caller
            // ignores the outcome, and only the listener's side effects on mModel remain.
            uploadFrontPic { }
        } else {
            mModel.idCardBackLocalPic = model.imgBackPath
            mModel.idCardOrignBackLocalPic = model.imgBackPath
            mModel.idCardBackPic = null
            mModel.isBackHasBind = false
            if (!mModel.idCardBackLocalPic.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.backTv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.againBackUpTv).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.backTv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.againBackUpTv).visibility = View.GONE
            }
            mModel.idCardBeginDate = model.validityBeginDate
            mModel.idCardStopDate = model.validityEndDate
            mModel.organ = model.organ
            // saveOcrInfo2TempOrder never sets authority, so the value posted is the organ from
            // the last back-side recognition.
            mParamSaveOcr2TempOrder.authority = model.organ
            refreshViews(mModel)
            uploadBackPic { }
        }
    }

    /**
     * Registers edit listeners that mirror each text field into mModel, trimmed and with null
     * turned into an empty string. It also wires each side's layout and its re-upload text to the
     * same recognition dialog, which opens only when checkFacePermission reports true.
     */
    private fun setClicks() {
        requireView().findViewById<CarInfoComItemView>(R.id.nameTv).getInputText().addTextChangeListener {
            mModel.name = it?.toString()?.trim()?:""
        }
        requireView().findViewById<CarInfoComItemView>(R.id.idCardNumber).getInputText().addTextChangeListener {
            mModel.identificationNumber = it?.toString()?.trim()?:""
        }
        requireView().findViewById<CarInfoComItemView>(R.id.nationTv).getInputText().addTextChangeListener {
            mModel.nation = it?.toString()?.trim()?:""
        }
        requireView().findViewById<AppCompatEditText>(R.id.startDate).addTextChangeListener {
            mModel.idCardBeginDate = it?.toString()?.trim()?:""
        }
        requireView().findViewById<AppCompatEditText>(R.id.endDate).addTextChangeListener {
            mModel.idCardStopDate = it?.toString()?.trim()?:""
        }
        requireView().findViewById<RelativeLayout>(R.id.idFrontLayout).setOnClickListener {
            checkFacePermission {
                if (it) showDistinguishDialog(true)
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.idBackLayout).setOnClickListener {
            checkFacePermission {
                if (it) showDistinguishDialog(false)
            }
        }
        requireView().findViewById<TextView>(R.id.againBackUpTv).onClick {
            checkFacePermission {
                if (it) showDistinguishDialog(false)
            }
        }
        requireView().findViewById<TextView>(R.id.againFrontUpTv).onClick {
            checkFacePermission {
                if (it) showDistinguishDialog(true)
            }
        }
        requireView().findViewById<TextView>(R.id.submit).onClick {
            // Submission needs a local picture for both sides and a finished upload of each, so
            // the keys sent by saveOcrInfo2TempOrder are set.
            if (hasLocalPic()) {
                showToast("请完成图片上传后再尝试")
                return@onClick
            }

            // Field checks run before the upload check so the user is told about the first missing
            // or malformed field before being asked to rescan.
            if (!mModel.verifyLocalInfo(this, true)) return@onClick
            if (!mModel.verifyPic(this, true)) return@onClick
            startFaceLive()
        }
    }

    /**
     * The live-face check is given the current name and ID number from mModel. Code 0 commits the
     * result and code 1 shows a failure toast; any other code does nothing.
     */
    private fun startFaceLive() {
        startLiveFace(mModel.name?:"", mModel.identificationNumber ?: "", "2") { code, _ ->
            when (code) {
                0 -> {
                    showToast("认证成功")
                    commitResult(mModel)
                }
                1 -> showToast("认证失败")
            }
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, returning false. useTip
     * only controls the toasts for missing values. A malformed ID number, special characters in
     * the issuing authority and invalid dates always show a toast.
     */
    fun IdCardInfoModel.verifyLocalInfo(page: PageFragment, useTip: Boolean = false): Boolean {
        if (idCardFrontLocalPic.isNullOrEmpty()) {
            if (useTip) page.showToast("请完成 身份证正面图片")
            return false
        }
        if (idCardBackLocalPic.isNullOrEmpty()) {
            if (useTip) page.showToast("请完成 身份证反面图片")
            return false
        }
        if (name.isNullOrEmpty()) {
            if (useTip) page.showToast("请完成 姓名")
            return false
        }
        if (identificationNumber.isNullOrEmpty()) {
            if (useTip) page.showToast("请完成 身份证号")
            return false
        }
        val idNum = identificationNumber
        if (idNum != null && !idNum.isIDNum()) {
            page.showToast("身份证号有误，请核对后保存！")
            return false
        }
        if (nation.isNullOrEmpty()) {
            if (useTip) page.showToast("请完成 民族")
            return false
        }
        if (idCardBeginDate.isNullOrEmpty()) {
            if (useTip) page.showToast("请完成 有效期(起始日期)")
            return false
        }
        if (idCardStopDate.isNullOrEmpty()) {
            if (useTip) page.showToast("请完成 有效期(截止日期)")
            return false
        }
        if (organ.isNullOrEmpty()) {
            if (useTip) page.showToast("请完成 签发机关")
            return false
        }
        // The non-null assertion holds because the empty check just above has already returned on
        // null.
        if (organ!!.hasSpecialChar()) {
            page.showToast("签发机关包含特殊字符")
            return false
        }
        // date in the form yyyy.MM.dd, leap days included
        val datePattern = "(([1-2][09][0-9][0-9]).(((0[13578]|1[02]).(0[1-9]|[12][0-9]|3[01]))|((0[469]|11).(0[1-9]|[12][0-9]|30))|(02.(0[1-9]|[1][0-9]|2[0-8]))))|((([0-9]{2})(0[48]|[2468][048]|[13579][26])|((0[48]|[2468][048]|[3579][26])00)).02.29)$"
        try {
            // matches() needs the whole string to fit. For example, 2020.02.29 passes through the
            // leap-day branch ("20" then "20"), 2019.02.29 fails because February stops at 28
            // otherwise, and 1900.02.29 fails because neither century rule accepts 1900.
            if (!Pattern.compile(datePattern).matcher(idCardBeginDate).matches()) {
                page.showToast("身份证的有效期限（起始日期）不合法")
                return false
            }
            // The literal 长期 (long-term) is accepted as an end date without the date pattern.
            if ("长期" != idCardStopDate) {
                if (!Pattern.compile(datePattern).matcher(idCardStopDate).matches()) {
                    page.showToast("身份证的有效期限（截止日期）不合法")
                    return false
                }
            }
        } catch (e: Exception) {
        }
        return true
    }

    /**
     * Both uploaded URLs must be set. They are cleared on each new recognition and set only when
     * an upload succeeds, so this fails while an upload is pending or after one failed.
     */
    fun IdCardInfoModel.verifyPic(page: PageFragment, useTip: Boolean = false): Boolean {
        if (arrayOf(idCardFrontPic, idCardBackPic).any { it.isNullOrEmpty() }) {
            if (useTip) page.showToast("请完成身份证扫描")
            return false
        }
        return true
    }

    /**
     * The event is posted and the page finished only once the save request succeeds; on failure
     * the callback is not run and the page stays open.
     */
    private fun commitResult(model: IdCardInfoModel) {
        saveOcrInfo2TempOrder {
            postIdCardAuthSuccessEvent()
            finish()
        }
    }

    /**
     * Copies the upload keys and the current form values into the request just before posting. For
     * example, an idCardBeginDate of 2020.01.31 is sent as 20200131 and 长期 is sent unchanged.
     */
    private fun saveOcrInfo2TempOrder(callback: () -> Unit) {
        mParamSaveOcr2TempOrder.idFront = mModel.idCardFrontPicKey
        mParamSaveOcr2TempOrder.idBack = mModel.idCardBackPicKey
        mParamSaveOcr2TempOrder.idNo = mModel.identificationNumber ?: ""
        mParamSaveOcr2TempOrder.userName = mModel.name ?: ""
        mParamSaveOcr2TempOrder.nation = mModel.nation ?: ""
        mParamSaveOcr2TempOrder.idCardValidStart = formatValidity(mModel.idCardBeginDate ?: "")
        mParamSaveOcr2TempOrder.idCardValidEnd = formatValidity(mModel.idCardStopDate ?: "")
        httpPost(this) {
            params = mParamSaveOcr2TempOrder
            onSuccess { callback() }
        }
    }

    /** True while a local picture of either side is still missing. */
    private fun hasLocalPic(): Boolean {
        return listOf(mModel.idCardFrontLocalPic, mModel.idCardBackLocalPic)
                .any { it.isNullOrEmpty() }
    }

    /**
     * Removes every dot, so 2030.12.01 becomes 20301201; a string without dots is returned as is.
     */
    private fun formatValidity(it: String) = it.replace(".", "")

    /**
     * Offers camera OCR (ID_CARD_SCAN) or recognition from a stored photo (ID_CARD_LOCAL) for the
     * chosen side; both actions lead to scanIDCard with the same isFront flag.
     */
    private fun showDistinguishDialog(isFront: Boolean) {
        showActionSheet()
                .addAction("ORC识别", "") {
                    scanIDCard(OCRTypeEnum.ID_CARD_SCAN, isFront)
                    false
                }
                .addAction("照片识别", "") {
                    scanIDCard(OCRTypeEnum.ID_CARD_LOCAL, isFront)
                    false
                }
    }

    /**
     * Does the same field copying as cdLocCardSuccess. It also toggles the frontCar/backCar
     * placeholder images along with the hint texts.
     */
    private fun scanIDCard(ocrType: OCRTypeEnum, isFront: Boolean) {
        if (isFront) {
            OCRservice.scanIDCardFront(this, ocrType) { result ->
                mModel.idCardFrontLocalPic = result.imgFrontPath
                mModel.idCardOrignFrontLocalPic = result.imgFrontPath
                mModel.idCardFrontPic = null
                mModel.isFrontHasBind = false
                if (!mModel.idCardFrontLocalPic.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.frontTv).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.frontCar).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.againFrontUpTv).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.frontTv).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.frontCar).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.againFrontUpTv).visibility = View.GONE
                }

                mModel.address = result.address
                mModel.nation = result.nation
                mModel.name = result.name
                // The same 年 test as in cdLocCardSuccess picks the birthday format; a parse
                // failure keeps the old birthday.
                try {
                    val temp = result.birthday
                    if (temp.contains("年")) {
                        val temp3 = date2Model(temp, DATA_FORMAT_4)
                        val temp2 = getDate(temp3.time)
                        mModel.birthday = temp2
                    } else {
                        val temp2 = getDate(date2Model(temp, DATA_FORMAT_3).time)
                        mModel.birthday = temp2
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                mModel.sex = result.sex
                mModel.identificationNumber = result.idNo

                refreshViews(mModel)
                // Starts the front upload once the new path and the cleared bind flag are in
                // mModel, so the fresh picture is the one sent.
                uploadFrontPic { }
            }
        } else {
            OCRservice.scanIDCardBack(this, ocrType) { result ->
                mModel.idCardBackLocalPic = result.imgBackPath
                mModel.idCardOrignBackLocalPic = result.imgBackPath
                mModel.idCardBackPic = null
                mModel.isBackHasBind = false

                if (!mModel.idCardBackLocalPic.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.backTv).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.backCar).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.againBackUpTv).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.backTv).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.backCar).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.againBackUpTv).visibility = View.GONE
                }
                mModel.idCardBeginDate = result.validityBeginDate
                mModel.idCardStopDate = result.validityEndDate
                mModel.organ = result.organ
                // Unlike the front path, the upload starts before the temp-order field and the
                // views are updated. The upload only touches mModel's uploaded URL and key, so
                // this order does not affect those fields.
                uploadBackPic { }
                mParamSaveOcr2TempOrder.authority = result.organ
                refreshViews(mModel)
            }
        }
    }

    private fun refreshViews(model: IdCardInfoModel) {
        Sdk.image().bind(requireView().findViewById<ImageView>(R.id.frontImg),
                "file://${mModel.idCardFrontLocalPic}",
                frontImgOptions, false)
        Sdk.image().bind(requireView().findViewById<ImageView>(R.id.backImg),
                "file://${mModel.idCardBackLocalPic}",
                backImgOptions, false)
        requireView().findViewById<CarInfoComItemView>(R.id.nameTv).value = model.name ?: ""
        requireView().findViewById<CarInfoComItemView>(R.id.idCardNumber).value = model.identificationNumber ?: ""
        requireView().findViewById<CarInfoComItemView>(R.id.nationTv).value = model.nation ?: ""
        // The date fields get the raw strings, so the user sees and edits dates in the dotted form
        // that verifyLocalInfo expects.
        requireView().findViewById<AppCompatEditText>(R.id.startDate).setText(model.idCardBeginDate)
        requireView().findViewById<AppCompatEditText>(R.id.endDate).setText(model.idCardStopDate)
    }

    /**
     * If the bind flag is set, it reports true and uploads nothing. Otherwise it uploads the
     * uploaded-path copy under a progress dialog that is dismissed on both outcomes. Errors show
     * the message and report false.
     */
    private fun uploadFrontPic(b: ((Boolean) -> Unit)?) {
        if (mModel.isFrontHasBind) {
            b?.invoke(true)
            return
        }
        showProgressDialog(this)
        mModel.idCardOrignFrontLocalPic.uploadImage(callback = object : UploadApi.UploadListener<MLUploadModel> {
            override fun onError(error: UploadError?, message: String?) {
                showToast(message)
                dismissProgressDialog(this@IdentityAuthFragment)
                b?.invoke(false)
            }

            override fun onSuccess(t: MLUploadModel) {
                dismissProgressDialog(this@IdentityAuthFragment)
                // The URL is what verifyPic checks, and the key is what saveOcrInfo2TempOrder
                // sends as idFront.
                mModel.idCardFrontPic = t.uploadTargetUrl
                mModel.idCardFrontPicKey = t.uploadTargetId

            }
        })
    }

    /**
     * Mirrors uploadFrontPic for the back side, using the back bind flag and path.
     */
    private fun uploadBackPic(b: ((Boolean) -> Unit)?) {
        if (mModel.isBackHasBind) {
            b?.invoke(true)
            return
        }
        showProgressDialog(this)
        mModel.idCardOrignBackLocalPic.uploadImage(callback = object : UploadApi.UploadListener<MLUploadModel> {
            override fun onError(error: UploadError?, message: String?) {
                showToast(message)
                dismissProgressDialog(this@IdentityAuthFragment)
                b?.invoke(false)
            }

            override fun onSuccess(t: MLUploadModel) {
                dismissProgressDialog(this@IdentityAuthFragment)
                // Supplies verifyPic with the back URL and saveOcrInfo2TempOrder with the idBack
                // key.
                mModel.idCardBackPic = t.uploadTargetUrl
                mModel.idCardBackPicKey = t.uploadTargetId

            }
        })
    }

    /**
     * Adds no cleanup beyond the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
