/*
 * Stand-in for the JVerification SDK (not served): the look of its login page (LoginAuthActivity). The builder keeps
 * what that page shows: the number's colour and size, the login button, the privacy line and the custom views; the
 * other settings (images, slogan, navigation bar) are taken and not shown.
 */
package cn.jiguang.verifysdk.api;

import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class JVerifyUIConfig {

    static final class CustomView {
        final View view;
        final boolean finishOnClick;
        final JVerifyUIClickCallback callback;

        CustomView(View view, boolean finishOnClick, JVerifyUIClickCallback callback) {
            this.view = view;
            this.finishOnClick = finishOnClick;
            this.callback = callback;
        }
    }

    int numberColor = 0xFF333333;
    float numberSize = 18;
    int numFieldOffsetY = 200;
    String logBtnText = "本机号码一键登录";
    int logBtnHeight = 44;
    int logBtnOffsetY = 260;
    int privacyTopOffsetY = 330;
    int privacyTextSize = 12;
    String privacyOne;
    String privacyTwo;
    String[] privacyText = {"登录即同意", "", "和", ""};
    boolean bookTitleMark;
    final List<CustomView> customViews = new ArrayList<>();

    /** The privacy line: the texts around the app's agreement names, in book-title marks when asked. */
    String privacyText() {
        StringBuilder sb = new StringBuilder(privacyText[0]);
        String[] names = {privacyOne, privacyTwo};
        for (int i = 0; i < names.length; i++) {
            if (names[i] != null) {
                if (i > 0) sb.append(privacyText[2]);
                sb.append(bookTitleMark ? "《" + names[i] + "》" : names[i]);
            }
        }
        return sb.append(privacyText[3]).toString();
    }

    public static class Builder {
        private final JVerifyUIConfig config = new JVerifyUIConfig();

        /**
         * This method and setAppPrivacyTwo keep only the name and drop the second argument, the
         * agreement's link. The SDK opens that link when the name is tapped.
         */
        public Builder setAppPrivacyOne(String a, String b) {
            config.privacyOne = a;
            return this;
        }

        public Builder setAppPrivacyTwo(String a, String b) {
            config.privacyTwo = a;
            return this;
        }

        public Builder setNavHidden(boolean v) {
            return this;
        }

        public Builder setNavReturnImgPath(String v) {
            return this;
        }

        public Builder setLogoImgPath(String v) {
            return this;
        }

        public Builder setLogoWidth(int v) {
            return this;
        }

        public Builder setLogoHeight(int v) {
            return this;
        }

        public Builder setLogoOffsetY(int v) {
            return this;
        }

        public Builder setNumberTextBold(boolean v) {
            return this;
        }

        public Builder setNumberColor(int v) {
            config.numberColor = v;
            return this;
        }

        public Builder setNumberSize(Number v) {
            config.numberSize = v.floatValue();
            return this;
        }

        public Builder setNumFieldOffsetY(int v) {
            config.numFieldOffsetY = v;
            return this;
        }

        public Builder setLogBtnImgPath(String v) {
            return this;
        }

        public Builder setLogBtnText(String v) {
            config.logBtnText = v;
            return this;
        }

        public Builder setLogBtnHeight(int v) {
            config.logBtnHeight = v;
            return this;
        }

        public Builder setLogBtnTextSize(int v) {
            return this;
        }

        public Builder setLogBtnOffsetY(int v) {
            config.logBtnOffsetY = v;
            return this;
        }

        public Builder setLogBtnTextColor(int v) {
            return this;
        }

        public Builder setSloganTextColor(int v) {
            return this;
        }

        public Builder setSloganTextSize(int v) {
            return this;
        }

        public Builder setSloganOffsetY(int v) {
            return this;
        }

        public Builder setUncheckedImgPath(String v) {
            return this;
        }

        public Builder setCheckedImgPath(String v) {
            return this;
        }

        public Builder setPrivacyCheckboxSize(int v) {
            return this;
        }

        public Builder setPrivacyTopOffsetY(int v) {
            config.privacyTopOffsetY = v;
            return this;
        }

        public Builder setPrivacyTextSize(int v) {
            config.privacyTextSize = v;
            return this;
        }

        public Builder setAppPrivacyColor(int a, int b) {
            return this;
        }

        public Builder setPrivacyText(String a, String b, String c, String d) {
            config.privacyText = new String[]{a, b, c, d};
            return this;
        }

        public Builder setPrivacyWithBookTitleMark(boolean v) {
            config.bookTitleMark = v;
            return this;
        }

        public Builder addCustomView(View view, boolean finishOnClick, JVerifyUIClickCallback callback) {
            config.customViews.add(new CustomView(view, finishOnClick, callback));
            return this;
        }

        public JVerifyUIConfig build() {
            return config;
        }
    }
}
