/* Stand-in for the JVerification SDK (not served): the result of a one-tap login. */
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
