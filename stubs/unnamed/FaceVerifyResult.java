/*
 * Stand-in for the WeBank cloud face SDK's verification result (not served).
 */
package unnamed;

import com.webank.facelight.net.model.result.RiskInfo;

public class FaceVerifyResult {
    private boolean success;
    private String orderNo;
    private String sign;
    private RiskInfo riskInfo;
    private String liveRate;
    private String similarity;
    private String userImage;
    private LoginErrorInfo error;

    public FaceVerifyResult() {
    }

    public FaceVerifyResult(boolean success, LoginErrorInfo error) {
        this.success = success;
        this.error = error;
    }

    /** A passed verification, signed with its session's sign. */
    public FaceVerifyResult(String sign) {
        this.success = true;
        this.sign = sign;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public RiskInfo getRiskInfo() {
        return riskInfo;
    }

    public void setRiskInfo(RiskInfo riskInfo) {
        this.riskInfo = riskInfo;
    }

    public String getLiveRate() {
        return liveRate;
    }

    public void setLiveRate(String liveRate) {
        this.liveRate = liveRate;
    }

    public String getSimilarity() {
        return similarity;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public LoginErrorInfo getError() {
        return error;
    }

    public void setError(LoginErrorInfo error) {
        this.error = error;
    }
}
