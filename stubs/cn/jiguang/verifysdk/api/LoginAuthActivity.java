/*
 * Stand-in for the JVerification SDK (not served): its one-tap login screen. It shows the masked number of the SIM,
 * the login button and the privacy line at the configured offsets, and the app's custom views with their own layout
 * parameters; a custom view runs its callback and closes the screen when it was added to do so.
 */
package cn.jiguang.verifysdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.lang.ref.WeakReference;

public class LoginAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JVerificationInterface.authActivity = new WeakReference<>(this);
        JVerifyUIConfig config = JVerificationInterface.uiConfig;
        RelativeLayout root = new RelativeLayout(this);
        root.setBackgroundColor(0xFFFFFFFF);

        String number = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        TextView numberView = new TextView(this);
        numberView.setText(number == null || number.length() < 11 ? "" : number.substring(0, 3) + "****" + number.substring(7));
        numberView.setTextColor(config.numberColor);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.numberSize);
        root.addView(numberView, below(config.numFieldOffsetY, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button login = new Button(this);
        login.setText(config.logBtnText);
        login.setOnClickListener(v -> JVerificationInterface.answer(this));
        root.addView(login, below(config.logBtnOffsetY, dp(config.logBtnHeight)));

        TextView privacy = new TextView(this);
        privacy.setText(config.privacyText());
        privacy.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.privacyTextSize);
        root.addView(privacy, below(config.privacyTopOffsetY, ViewGroup.LayoutParams.WRAP_CONTENT));

        for (JVerifyUIConfig.CustomView custom : config.customViews) {
            if (custom.view.getParent() != null) {
                ((ViewGroup) custom.view.getParent()).removeView(custom.view);
            }
            custom.view.setOnClickListener(v -> {
                if (custom.callback != null) {
                    custom.callback.onClicked(this, v);
                }
                if (custom.finishOnClick) {
                    finish();
                }
            });
            root.addView(custom.view);
        }
        setContentView(root);
    }

    private RelativeLayout.LayoutParams below(int offsetY, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = dp(offsetY);
        return params;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        if (JVerificationInterface.authActivity.get() == this) {
            JVerificationInterface.authActivity = new WeakReference<>(null);
        }
        super.onDestroy();
    }
}
