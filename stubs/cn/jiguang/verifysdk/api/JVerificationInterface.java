/*
 * Stand-in for the JVerification one-tap (carrier) login SDK (not served). No carrier is reached: this machine has
 * no mobile data network, so verification is never enabled and an auth request answers with a failure code, the
 * way the real SDK answers without a SIM. The app then offers its SMS login.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.util.Log;

public final class JVerificationInterface {
    /** Code handed to a VerifyListener when no carrier network can verify the number (6000 is success). */
    public static final int CODE_NO_NETWORK = 6001;

    private JVerificationInterface() {
    }

    public static void init(Context context, RequestCallback<String> callback) {
        callback.onResult(8000, "init success");
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        Log.i("JVerification", "custom UI set");
    }

    public static void loginAuth(Context context, VerifyListener listener) {
        listener.onResult(CODE_NO_NETWORK, "no mobile data network", "");
    }

    public static void dismissLoginAuthActivity() {
    }
}
