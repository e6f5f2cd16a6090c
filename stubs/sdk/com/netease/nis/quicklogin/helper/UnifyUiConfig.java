/*
 * Stand-in for the NetEase one-key login SDK (com.netease.nis.quicklogin), which is not served here:
 * the authorization page's look. The stand-in page shows the number, the login button, the privacy
 * check box with its text and the custom views; the other setters are accepted and not rendered.
 */
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class UnifyUiConfig {

    /** Click on a custom view added with {@link Builder#addCustomView}. */
    public interface CustomViewListener {
        void onClick(Context context, View view);
    }

    /** Page events; type 2 is the privacy check box, code 1 checked and 0 unchecked. */
    public interface ClickEventListener {
        void onClick(int viewType, int code);
    }

    public static final int EVENT_PRIVACY_CHECKBOX = 2;

    public final int maskNumberColor;
    public final int maskNumberSize;
    public final String loginBtnText;
    public final String privacyText;
    public final boolean privacyState;
    public final List<View> customViews;
    public final List<CustomViewListener> customViewListeners;
    public final ClickEventListener clickEventListener;

    UnifyUiConfig(Builder b) {
        maskNumberColor = b.maskNumberColor;
        maskNumberSize = b.maskNumberSize;
        loginBtnText = b.loginBtnText;
        privacyText = b.privacyStart + b.protocolText + b.protocol2Text + b.privacyEnd;
        privacyState = b.privacyState;
        customViews = new ArrayList<>(b.customViews);
        customViewListeners = new ArrayList<>(b.customViewListeners);
        clickEventListener = b.clickEventListener;
    }

    public static class Builder {
        int maskNumberColor = Color.BLACK;
        int maskNumberSize = 23;
        String loginBtnText = "Log in";
        String privacyStart = "", protocolText = "", protocol2Text = "", privacyEnd = "";
        boolean privacyState;
        final List<View> customViews = new ArrayList<>();
        final List<CustomViewListener> customViewListeners = new ArrayList<>();
        ClickEventListener clickEventListener;

        public Builder setMaskNumberColor(int color) { maskNumberColor = color; return this; }
        public Builder setMaskNumberSize(int sp) { maskNumberSize = sp; return this; }
        public Builder setLoginBtnText(String text) { loginBtnText = text; return this; }
        public Builder setPrivacyTextStart(String text) { privacyStart = nn(text); return this; }
        public Builder setProtocolText(String text) { protocolText = nn(text); return this; }
        public Builder setProtocol2Text(String text) { protocol2Text = nn(text); return this; }
        public Builder setPrivacyTextEnd(String text) { privacyEnd = nn(text); return this; }
        public Builder setPrivacyState(boolean checked) { privacyState = checked; return this; }
        public Builder setClickEventListener(ClickEventListener l) { clickEventListener = l; return this; }

        /** The view is placed on the page with its own (RelativeLayout) layout params. */
        public Builder addCustomView(View view, String viewId, int positionType, CustomViewListener l) {
            // viewId and positionType are dropped here, and the view is simply added to the page's
            // root; in the NetEase SDK, positionType chooses whether the view goes in the page
            // body or in its title bar.
            customViews.add(view);
            customViewListeners.add(l);
            return this;
        }

        /**
         * From here down, each setter ignores its argument and only returns the builder, so none
         * of these settings reach the page; in the NetEase SDK they style the authorization page.
         */
        public Builder setStatusBarColor(int color) { return this; }
        public Builder setHideNavigation(boolean hide) { return this; }
        public Builder setHideNavigationBackIcon(boolean hide) { return this; }
        public Builder setLogoIconName(String name) { return this; }
        public Builder setLogoTopYOffset(int dp) { return this; }
        public Builder setLogoXOffset(int dp) { return this; }
        public Builder setLogoWidth(int dp) { return this; }
        public Builder setLogoHeight(int dp) { return this; }
        public Builder setHideLogo(boolean hide) { return this; }
        public Builder setSloganTopYOffset(int dp) { return this; }
        public Builder setSloganColor(int color) { return this; }
        public Builder setMaskNumberTypeface(Typeface typeface) { return this; }
        public Builder setMaskNumberTopYOffset(int dp) { return this; }
        public Builder setLoginBtnTextColor(int color) { return this; }
        public Builder setLoginBtnBackgroundRes(String drawableName) { return this; }
        public Builder setLoginBtnWidth(int dp) { return this; }
        public Builder setLoginBtnHeight(int dp) { return this; }
        public Builder setLoginBtnTextSize(int sp) { return this; }
        public Builder setLoginBtnTopYOffset(int dp) { return this; }
        public Builder setProtocolLink(String url) { return this; }
        public Builder setProtocol2Link(String url) { return this; }
        public Builder setPrivacyTextColor(int color) { return this; }
        public Builder setPrivacyProtocolColor(int color) { return this; }
        public Builder setHidePrivacyCheckBox(boolean hide) { return this; }
        public Builder setPrivacySize(int sp) { return this; }
        public Builder setPrivacyBottomYOffset(int dp) { return this; }
        public Builder setPrivacyTextGravityCenter(boolean center) { return this; }
        public Builder setPrivacyCheckBoxWidth(int dp) { return this; }
        public Builder setPrivacyCheckBoxHeight(int dp) { return this; }
        public Builder setCheckBoxGravity(int gravity) { return this; }
        public Builder setPrivacyMarginLeft(int dp) { return this; }
        public Builder setPrivacyMarginRight(int dp) { return this; }
        public Builder setCheckedImageName(String name) { return this; }
        public Builder setUnCheckedImageName(String name) { return this; }
        public Builder setBackgroundImage(String drawableName) { return this; }
        public Builder setBackgroundVideo(String videoPath, String placeholderName) { return this; }

        public UnifyUiConfig build(Context context) {
            return new UnifyUiConfig(this);
        }

        private static String nn(String s) {
            return s == null ? "" : s;
        }
    }
}
