/*
 * Shows the result page of a face verification and reports the outcome to the SDK's result
 * listener. onCreate reads the outcome, codes, messages and scores from the fragment arguments and
 * fetches the SDK singleton. onCreateContent then inflates the layout, and initViews picks one of
 * three views: local error, success or failure. The complete, retry and exit buttons and the back
 * key share the isClicked flag, so only the first of them acts. Complete, exit and back mark the
 * verification finished, build a FaceVerifyResult, with a LoginErrorInfo on failure, pass it to
 * the listener and finish the activity. Retry increments the SDK retry count and asks the activity
 * to show FaceLiveFragment.
 */
package unnamed;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.webank.facelight.R;
import com.webank.facelight.api.WbCloudFaceVerifySdk;
import com.webank.facelight.net.model.result.RiskInfo;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.normal.tools.WLogger;

public class FaceResultFragment extends BaseFragment {

    /**
     * Set in onCreate; supplies the retry count, result listener, agreement number and first
     * image.
     */
    public WbCloudFaceVerifySdk sdk;

    /**
     * Checked after isLocalError in initViews, but the back key path checks only this flag.
     */
    public boolean isVerifySuccess;

    /**
     * Takes priority over isVerifySuccess in initViews, and on exit it selects the
     * WBFaceErrorDomainNativeProcess error domain.
     */
    public boolean isLocalError;

    /** Set once the result has been handled, so clicks and back presses act only once. */
    public boolean isClicked;

    /**
     * Image from the SDK's first image info, if any; only the complete button's result carries it.
     */
    public String userImage;

    /**
     * Shown on the local error view and sent as the error description for local errors.
     */
    public String faceShowMsg;

    public String faceCode;

    /**
     * Shown as reason text and always sent as the error reason on failures.
     */
    public String faceMsg;

    public RiskInfo riskInfo;

    public String sign;

    public String liveRate;

    public String similarity;

    /**
     * The string "0" hides retry and restyles exit as the main button. It must be non-null
     * whenever a fail or local error view is shown, because equals is called on it.
     */
    public String isRetry;

    public LinearLayout reasonLayout;

    public TextView tipTypeText;

    public TextView reasonText;

    public TextView reason2Text;

    public TextView reason3Text;

    public TextView completeButton;

    public TextView retryButton;

    public TextView exitButton;

    public ImageView successImage;

    public ImageView failImage;

    @Override
    public void onCreateContent() {
        // The layout is set before any view is looked up.
        setContentLayout(R.layout.wbcf_verify_result_layout);
        initBaseView();
        initViews();
    }

    public final void initViews() {
        this.successImage = (ImageView) findView(R.id.verify_result_sucess);
        this.failImage = (ImageView) findView(R.id.verify_result_fail);
        this.tipTypeText = (TextView) findView(R.id.tip_type);
        this.reasonLayout = (LinearLayout) findView(R.id.reasonLl);
        this.reasonText = (TextView) findView(R.id.reason);
        this.reason2Text = (TextView) findView(R.id.reason2);
        this.reason3Text = (TextView) findView(R.id.reason3);
        this.completeButton = (TextView) findClickableView(R.id.complete_button);
        this.retryButton = (TextView) findClickableView(R.id.retry_button);
        this.exitButton = (TextView) findClickableView(R.id.exit_button);
        // A local error wins over success; anything else shows the failure view.
        if (this.isLocalError) {
            showLocalErrorView();
        } else if (this.isVerifySuccess) {
            showSuccessView();
        } else {
            showFailView();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            this.isVerifySuccess = arguments.getBoolean("FACE_UPLOAD_VERIFY_SUCCESS");
            this.isLocalError = arguments.getBoolean("faceLocalError");
            this.faceShowMsg = arguments.getString("faceShowMsg");
            // The error code is read but not stored.
            arguments.getInt("errorCode");
            this.faceCode = arguments.getString("faceCode");
            this.faceMsg = arguments.getString("faceMsg");
            this.sign = arguments.getString("sign");
            this.riskInfo = (RiskInfo) arguments.getSerializable("riskInfo");
            this.liveRate = arguments.getString("liveRate");
            // The argument key is spelled similiraty here.
            this.similarity = arguments.getString("similiraty");
            this.isRetry = arguments.getString("isRetry");
        }
        this.sdk = WbCloudFaceVerifySdk.getInstance();
        WbCloudFaceVerifySdk wbCloudFaceVerifySdk = this.sdk;
        // userImage stays null when the SDK or its first image info is missing.
        if (wbCloudFaceVerifySdk != null && wbCloudFaceVerifySdk.getFirstImageInfo() != null) {
            this.userImage = this.sdk.getFirstImageInfo().image;
        }
    }

    public final void showLocalErrorView() {
        this.tipTypeText.setText(R.string.wbcf_verify_failed);
        this.failImage.setVisibility(0);
        // With isRetry "0", retry is hidden and exit becomes the filled button. Otherwise retry
        // shows only while fewer than 3 retries were made: a count of 2 shows it, a count of 3
        // hides it.
        if (this.isRetry.equals("0")) {
            this.retryButton.setVisibility(8);
            this.exitButton.setText(R.string.wbcf_quit_verify);
            this.exitButton.setTextColor(getColorById(R.color.wbcf_white));
            this.exitButton.setBackgroundResource(R.drawable.wbcf_button_bg);
        } else if (this.sdk.getRetryCount() < 3) {
            this.retryButton.setVisibility(0);
        } else {
            this.retryButton.setVisibility(8);
        }
        // Exit is visible in every local error case, and only the first reason line is used.
        this.exitButton.setVisibility(0);
        WLogger.d("FaceResultFragment", "本地错误！errorCode=" + this.faceCode + "; errorMsg=" + this.faceMsg + "; showMsg=" + this.faceShowMsg);
        this.reasonText.setText(this.faceShowMsg);
        this.reason2Text.setVisibility(8);
        this.reason3Text.setVisibility(8);
    }

    public final void showFailView() {
        this.tipTypeText.setText(R.string.wbcf_verify_failed);
        this.failImage.setVisibility(0);
        // Same retry and exit rule as in showLocalErrorView.
        if (this.isRetry.equals("0")) {
            this.retryButton.setVisibility(8);
            this.exitButton.setText(R.string.wbcf_quit_verify);
            this.exitButton.setTextColor(getColorById(R.color.wbcf_white));
            this.exitButton.setBackgroundResource(R.drawable.wbcf_button_bg);
        } else if (this.sdk.getRetryCount() < 3) {
            this.retryButton.setVisibility(0);
        } else {
            this.retryButton.setVisibility(8);
        }
        this.exitButton.setVisibility(0);
        String str = this.faceCode;
        if (str != null) {
            // Codes 51100 and 51200 show the generic request-failure text instead of faceMsg; on
            // exit or back they map to the network error domain.
            if (str.equals("51100") || this.faceCode.equals("51200")) {
                WLogger.d("FaceResultFragment", "faceCode=" + this.faceCode + ";faceMsg=" + this.faceMsg);
                this.reasonText.setText(getStringById(R.string.wbcf_request_fail));
                this.reason2Text.setVisibility(8);
            } else {
                String message = this.faceMsg;
                if (message != null) {
                    WLogger.d("FaceResultFragment", "faceMsg=" + this.faceMsg);
                    // The message may hold up to three reasons separated by ';'
                    if (message.contains(";")) {
                        String fullMessage = this.faceMsg;
                        // Example: "a;b;c;d" gives reason1 "a" and rest "b;c;d", then reason2 "b"
                        // and remainder "c;d", and reason3 "cd" once every ';' is removed.
                        int indexOf = fullMessage.indexOf(";");
                        String reason1 = fullMessage.substring(0, indexOf);
                        String rest = fullMessage.substring(indexOf + 1);
                        String tag = "FaceResultFragment";
                        WLogger.d(tag, "i=" + indexOf + " ;reason1=" + reason1 + " ;temp=" + rest);
                        if (rest.contains(";")) {
                            int indexOf2 = rest.indexOf(";");
                            String reason2 = rest.substring(0, indexOf2);
                            String remainder = rest.substring(indexOf2 + 1);
                            WLogger.d(tag, "i=" + indexOf2 + " ;reason2=" + reason2 + " ;temp=" + remainder);
                            String reason3 = remainder.replaceAll(";", "");
                            WLogger.d(tag, "i=" + indexOf2 + " ;reason3=" + reason3);
                            this.reasonText.setText(reason1);
                            this.reason2Text.setText(reason2);
                            this.reason3Text.setText(reason3);
                            // Returns early so reason3Text stays visible; every other path hides
                            // it at the end.
                            return;
                        }
                        WLogger.d(tag, "no more msg! reason2=" + rest);
                        // With one ';', "a;b" shows "a" and "b", and the third line is hidden
                        // below.
                        this.reasonText.setText(reason1);
                        this.reason2Text.setText(rest);
                    } else {
                        this.reasonText.setText(this.faceMsg);
                        this.reason2Text.setVisibility(8);
                    }
                } else {
                    // A null message falls back to the generic error text.
                    WLogger.e("FaceResultFragment", "faseMsg is null！");
                    this.reasonText.setText(getStringById(R.string.wbcf_error_msg));
                    this.reason2Text.setVisibility(8);
                }
            }
        } else {
            // A null code also falls back to the generic error text, without looking at faceMsg.
            WLogger.e("FaceResultFragment", "FaceResultView showFailView,faceCode is null！");
            this.reasonText.setText(getStringById(R.string.wbcf_error_msg));
            this.reason2Text.setVisibility(8);
        }
        this.reason3Text.setVisibility(8);
    }

    public final void showSuccessView() {
        this.tipTypeText.setText(R.string.wbcf_verify_success);
        this.successImage.setVisibility(0);
        // Success hides all reason lines and shows only the complete button.
        this.reasonLayout.setVisibility(8);
        this.completeButton.setVisibility(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on every resume; the view takes focus so its key listener receives key events.
        setupBackKeyListener();
    }

    public final void setupBackKeyListener() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Handles only key-up (action 1) of the back key (code 4), and only before any
                // other handler has acted; otherwise it returns false so the event goes on.
                if (keyEvent.getAction() != 1 || i != 4 || FaceResultFragment.this.isClicked) {
                    return false;
                }
                FaceResultFragment.this.isClicked = true;
                // This success result carries no user image, unlike the complete button's result.
                if (FaceResultFragment.this.isVerifySuccess) {
                    FaceResultFragment.this.sdk.setFinishedVerify(true);
                    if (FaceResultFragment.this.sdk.getResultListener() != null) {
                        FaceVerifyResult faceVerifyResult = new FaceVerifyResult();
                        faceVerifyResult.setSuccess(true);
                        faceVerifyResult.setOrderNo(FaceResultFragment.this.sdk.getAgreementNo());
                        faceVerifyResult.setSign(FaceResultFragment.this.sign);
                        faceVerifyResult.setRiskInfo(FaceResultFragment.this.riskInfo);
                        faceVerifyResult.setLiveRate(FaceResultFragment.this.liveRate);
                        faceVerifyResult.setSimilarity(FaceResultFragment.this.similarity);
                        faceVerifyResult.setError(null);
                        FaceResultFragment.this.sdk.getResultListener().onFinish(faceVerifyResult);
                    }
                    if (FaceResultFragment.this.getActivity() == null) {
                        return true;
                    }
                } else if (FaceResultFragment.this.getActivity() == null) {
                    return true;
                } else {
                    FaceResultFragment.this.sdk.setFinishedVerify(true);
                    if (FaceResultFragment.this.sdk.getResultListener() != null) {
                        FaceVerifyResult faceVerifyResult2 = new FaceVerifyResult();
                        faceVerifyResult2.setSuccess(false);
                        faceVerifyResult2.setOrderNo(FaceResultFragment.this.sdk.getAgreementNo());
                        faceVerifyResult2.setSign(FaceResultFragment.this.sign);
                        faceVerifyResult2.setRiskInfo(FaceResultFragment.this.riskInfo);
                        faceVerifyResult2.setLiveRate(FaceResultFragment.this.liveRate);
                        faceVerifyResult2.setSimilarity(FaceResultFragment.this.similarity);
                        LoginErrorInfo loginErrorInfo = new LoginErrorInfo();
                        // Network codes 51100 and 51200 get the network domain and the localized
                        // request-fail text; other codes get the server domain with faceMsg as the
                        // description.
                        if ("51100".equals(FaceResultFragment.this.faceCode) || "51200".equals(FaceResultFragment.this.faceCode)) {
                            loginErrorInfo.setDomain("WBFaceErrorDomainCompareNetwork");
                            loginErrorInfo.setCode(FaceResultFragment.this.faceCode);
                            loginErrorInfo.setDesc(FaceResultFragment.this.getStringById(R.string.wbcf_request_fail));
                        } else {
                            loginErrorInfo.setDomain("WBFaceErrorDomainCompareServer");
                            loginErrorInfo.setCode(FaceResultFragment.this.faceCode);
                            loginErrorInfo.setDesc(FaceResultFragment.this.faceMsg);
                        }
                        loginErrorInfo.setReason(FaceResultFragment.this.faceMsg);
                        faceVerifyResult2.setError(loginErrorInfo);
                        FaceResultFragment.this.sdk.getResultListener().onFinish(faceVerifyResult2);
                    }
                }
                // Reached only when the activity is non-null.
                FaceResultFragment.this.getActivity().finish();
                return true;
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The bundle is used only by retry.
        Bundle bundle = new Bundle();
        int id = view.getId();
        if (id != R.id.complete_button) {
            if (id != R.id.retry_button) {
                // Exit with no listener finishes the activity and returns early; with a listener
                // it reports first and finishes at the end.
                if (id == R.id.exit_button && !this.isClicked) {
                    this.isClicked = true;
                    if (getActivity() != null) {
                        this.sdk.setFinishedVerify(true);
                        // Local errors use the native-process domain with faceShowMsg as the
                        // description.
                        if (this.isLocalError) {
                            if (this.sdk.getResultListener() != null) {
                                FaceVerifyResult faceVerifyResult = new FaceVerifyResult();
                                faceVerifyResult.setSuccess(false);
                                faceVerifyResult.setOrderNo(this.sdk.getAgreementNo());
                                faceVerifyResult.setSign(this.sign);
                                faceVerifyResult.setRiskInfo(this.riskInfo);
                                faceVerifyResult.setLiveRate(this.liveRate);
                                faceVerifyResult.setSimilarity(this.similarity);
                                LoginErrorInfo loginErrorInfo = new LoginErrorInfo();
                                loginErrorInfo.setDomain("WBFaceErrorDomainNativeProcess");
                                loginErrorInfo.setCode(this.faceCode);
                                loginErrorInfo.setDesc(this.faceShowMsg);
                                loginErrorInfo.setReason(this.faceMsg);
                                faceVerifyResult.setError(loginErrorInfo);
                                this.sdk.getResultListener().onFinish(faceVerifyResult);
                            } else {
                                getActivity().finish();
                                // Early returns still record the click for tracking.
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                return;
                            }
                        } else if (this.sdk.getResultListener() != null) {
                            FaceVerifyResult faceVerifyResult2 = new FaceVerifyResult();
                            faceVerifyResult2.setSuccess(false);
                            faceVerifyResult2.setOrderNo(this.sdk.getAgreementNo());
                            faceVerifyResult2.setSign(this.sign);
                            faceVerifyResult2.setRiskInfo(this.riskInfo);
                            faceVerifyResult2.setLiveRate(this.liveRate);
                            faceVerifyResult2.setSimilarity(this.similarity);
                            LoginErrorInfo loginErrorInfo2 = new LoginErrorInfo();
                            if ("51100".equals(this.faceCode) || "51200".equals(this.faceCode)) {
                                loginErrorInfo2.setDomain("WBFaceErrorDomainCompareNetwork");
                                loginErrorInfo2.setCode(this.faceCode);
                                loginErrorInfo2.setDesc(getStringById(R.string.wbcf_request_fail));
                            } else {
                                loginErrorInfo2.setDomain("WBFaceErrorDomainCompareServer");
                                loginErrorInfo2.setCode(this.faceCode);
                                loginErrorInfo2.setDesc(this.faceMsg);
                            }
                            loginErrorInfo2.setReason(this.faceMsg);
                            faceVerifyResult2.setError(loginErrorInfo2);
                            this.sdk.getResultListener().onFinish(faceVerifyResult2);
                        } else {
                            getActivity().finish();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                        getActivity().finish();
                    }
                }
            } else if (!this.isClicked) {
                this.isClicked = true;
                // The count rises by one, e.g. 2 becomes 3, so a later result view using this SDK
                // then hides retry.
                int retryCount = this.sdk.getRetryCount();
                WLogger.d("FaceResultFragment", "origin retryCount=" + retryCount);
                int i = retryCount + 1;
                WLogger.d("FaceResultFragment", "after click retryCount=" + i);
                this.sdk.retryCount = i;
                AnalyticsFacade.track(getActivity(), "resultpage_retry_clicked", "retryCount=" + i, null);
                // This bundle goes with the activity's switch to FaceLiveFragment.
                bundle.putBoolean("isTryAgain", true);
                ((FaceVerifyActivity) getActivity()).a(FaceVerifyActivity.a_2.FaceLiveFragment, bundle);
            }
        } else if (!this.isClicked) {
            // Complete sends a success result that includes userImage, and finishes the activity
            // only if it is attached.
            this.isClicked = true;
            this.sdk.setFinishedVerify(true);
            if (this.sdk.getResultListener() != null) {
                FaceVerifyResult faceVerifyResult3 = new FaceVerifyResult();
                faceVerifyResult3.setSuccess(true);
                faceVerifyResult3.setOrderNo(this.sdk.getAgreementNo());
                faceVerifyResult3.setSign(this.sign);
                faceVerifyResult3.setRiskInfo(this.riskInfo);
                faceVerifyResult3.setLiveRate(this.liveRate);
                faceVerifyResult3.setSimilarity(this.similarity);
                faceVerifyResult3.setUserImage(this.userImage);
                faceVerifyResult3.setError(null);
                this.sdk.getResultListener().onFinish(faceVerifyResult3);
            }
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        // Tracking runs for every click, including clicks that isClicked ignores.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
