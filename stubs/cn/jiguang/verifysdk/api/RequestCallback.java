/* Stand-in for the JVerification SDK (not served): an asynchronous result. */
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T result);
}
