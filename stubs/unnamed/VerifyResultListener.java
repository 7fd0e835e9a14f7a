/*
 * Stand-in for the WeBank cloud face SDK's result listener (not served).
 */
package unnamed;

public interface VerifyResultListener {
    void onFinish(FaceVerifyResult result);
}
