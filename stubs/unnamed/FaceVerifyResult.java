/*
 * Stand-in for the WeBank cloud face SDK's verification result (not served).
 */
package unnamed;

public class FaceVerifyResult {
    private boolean success;
    private String sign;
    private String liveRate;
    private String similarity;
    private LoginErrorInfo error;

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

    public String getSign() {
        return sign;
    }

    public String getLiveRate() {
        return liveRate;
    }

    public String getSimilarity() {
        return similarity;
    }

    public LoginErrorInfo getError() {
        return error;
    }
}
