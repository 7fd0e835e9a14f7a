/*
 * Stand-in for the WeBank cloud face SDK's login listener (not served).
 */
package unnamed;

public interface LoginCallback {
    void onLoginSuccess();

    void onLoginFailed(LoginErrorInfo error);
}
