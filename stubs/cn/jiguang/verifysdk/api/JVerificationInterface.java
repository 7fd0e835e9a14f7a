/*
 * Stand-in for the JVerification one-tap (carrier) login SDK (not served). No carrier is reached: verification is
 * enabled when the device holds a ready SIM with mobile data switched on and its mobile network connected
 * (Robolectric's telephony and connectivity shadows set them), loginAuth opens LoginAuthActivity with the configured views, and its login button
 * answers 6000 with the number that the SIM holds as the token (the API server stand-in takes a phone number as a
 * carrier token). Without a SIM or mobile data, an auth request answers with a failure code.
 */
package cn.jiguang.verifysdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import java.lang.ref.WeakReference;

public final class JVerificationInterface {
    /** Code handed to a VerifyListener when no carrier network can verify the number (6000 is success). */
    public static final int CODE_NO_NETWORK = 6001;
    public static final int CODE_LOGIN_SUCCESS = 6000;

    static JVerifyUIConfig uiConfig = new JVerifyUIConfig.Builder().build();
    static VerifyListener listener;
    static WeakReference<Activity> authActivity = new WeakReference<>(null);

    private JVerificationInterface() {
    }

    /**
     * Answers 8000 at once, whatever the context. The SDK answers later, once its own
     * initialisation is done, and can report a failure.
     */
    public static void init(Context context, RequestCallback<String> callback) {
        callback.onResult(8000, "init success");
    }

    public static boolean checkVerifyEnable(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (tm == null || cm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY || !tm.isDataEnabled()) {
            return false;
        }
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mobile != null && mobile.isConnected();
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void loginAuth(Context context, VerifyListener listener) {
        if (!checkVerifyEnable(context)) {
            listener.onResult(CODE_NO_NETWORK, "no mobile data network", "");
            return;
        }
        JVerificationInterface.listener = listener;
        Intent intent = new Intent(context, LoginAuthActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void dismissLoginAuthActivity() {
        Activity activity = authActivity.get();
        if (activity != null) {
            activity.finish();
        }
    }

    /** The login button: the carrier's answer is the number that the SIM holds, with the carrier of the SIM. */
    static void answer(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mnc = tm.getSimOperator();
        String operator = mnc.matches("4600[169]") ? "CU" : mnc.matches("460(03|05|11)") ? "CT" : "CM";
        if (listener != null) {
            listener.onResult(CODE_LOGIN_SUCCESS, tm.getLine1Number(), operator);
        }
    }
}
