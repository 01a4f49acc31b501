// Stand-in for Geetest OneLogin (not served here): only the members this app calls.
package com.geetest.onelogin.config;

/**
 * The look of the auth page. The auth page never opens here (no carrier SDK), so the builder
 * keeps none of the settings.
 */
public class OneLoginThemeConfig {

    private OneLoginThemeConfig() {
    }

    public static class Builder {

        public Builder setStatusBar(int statusBarColor, UserInterfaceStyle style, boolean isLightColor) {
            return this;
        }

        public Builder setAuthNavLayout(int navColor, int authNavHeight, boolean authNavTransparent, boolean authNavGone) {
            return this;
        }

        public Builder setAuthNavTextView(String navText, int navTextColor, int navTextSize, boolean navTextNormal,
                                          String navWebViewText, int navWebViewTextColor, int navWebViewTextSize) {
            return this;
        }

        public Builder setAuthNavReturnImgView(String navReturnImgPath, int width, int height, boolean hidden, int offsetX) {
            return this;
        }

        public Builder setAuthBGImgPath(String authBGImgPath) {
            return this;
        }

        public Builder setDialogTheme(boolean isDialogTheme, int width, int height, int x, int y, boolean isBottom, boolean isWebViewDialogTheme) {
            return this;
        }

        public Builder setLogoImgView(String logoImgPath, int width, int height, boolean hidden, int offsetY, int offsetYB, int offsetX) {
            return this;
        }

        public Builder setNumberView(int numberColor, int numberSize, int offsetY, int offsetYB, int offsetX) {
            return this;
        }

        public Builder setSwitchView(String switchText, int switchColor, int switchSize, boolean hidden, int offsetY, int offsetYB, int offsetX) {
            return this;
        }

        public Builder setSloganView(int sloganColor, int sloganSize, int offsetY, int offsetYB, int offsetX) {
            return this;
        }

        public Builder setLogBtnLayout(String imgPath, int width, int height, int offsetY, int offsetYB, int offsetX) {
            return this;
        }

        public Builder setLogBtnLayout(String imgPath, String uncheckedImgPath, int width, int height, int offsetY, int offsetYB, int offsetX) {
            return this;
        }

        public Builder setLogBtnTextView(String loginButtonText, int loginButtonColor, int logBtnTextSize) {
            return this;
        }

        public Builder setLogBtnLoadingView(String loadingView, int width, int height, int offsetRight) {
            return this;
        }

        public Builder setPrivacyLayout(int privacyLayoutWidth, int offsetY, int offsetYB, int offsetX, boolean isUseNormalWebActivity) {
            return this;
        }

        public Builder setPrivacyCheckBox(String unCheckedImgPath, String checkedImgPath, boolean isPrivacyState, int width, int height) {
            return this;
        }

        public Builder setPrivacyCheckBox(String unCheckedImgPath, String checkedImgPath, boolean isPrivacyState, int width, int height, int offsetY) {
            return this;
        }

        public Builder setPrivacyClauseView(int baseClauseColor, int clauseColor, int privacyClauseTextSize) {
            return this;
        }

        public Builder setPrivacyTextView(String textViewLaunch, String textViewAnd1, String textViewAnd2, String textViewEnd) {
            return this;
        }

        public OneLoginThemeConfig build() {
            return new OneLoginThemeConfig();
        }
    }
}
