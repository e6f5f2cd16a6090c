/*
 * Stand-in for the NetEase one-key login SDK (com.netease.nis.quicklogin), which is not served here:
 * its authorization page. It lives in the SDK's package because the app recognises the page by its
 * class name. It needs an <activity> entry in the app's manifest.
 */
package com.netease.nis.quicklogin;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.lang.ref.WeakReference;

public class QuickLoginAuthActivity extends Activity {

    private QuickLogin login;
    private CheckBox privacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        login = QuickLogin.current();
        if (login == null) { // not opened by QuickLogin.onePass
            finish();
            return;
        }
        UnifyUiConfig config = login.uiConfig != null ? login.uiConfig
                : new UnifyUiConfig.Builder().build(this);
        login.page = new WeakReference<>(this);

        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView number = new TextView(this);
        number.setText(QuickLogin.maskedNumber);
        number.setTextColor(config.maskNumberColor);
        number.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.maskNumberSize);
        Button loginButton = new Button(this);
        loginButton.setText(config.loginBtnText);
        loginButton.setOnClickListener(v -> onLoginClick());
        privacy = new CheckBox(this);
        privacy.setText(config.privacyText);
        privacy.setChecked(config.privacyState);
        privacy.setOnCheckedChangeListener((b, checked) -> {
            if (config.clickEventListener != null) {
                config.clickEventListener.onClick(UnifyUiConfig.EVENT_PRIVACY_CHECKBOX, checked ? 1 : 0);
            }
        });
        column.addView(number);
        column.addView(loginButton);
        column.addView(privacy);

        RelativeLayout root = new RelativeLayout(this);
        root.addView(column, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Every custom view goes straight onto the page's root and sits wherever its own layout
        // params put it, over the column. The SDK instead places each one in the title bar or the
        // body, by the position it was added with.
        for (int i = 0; i < config.customViews.size(); i++) {
            View custom = config.customViews.get(i);
            UnifyUiConfig.CustomViewListener l = config.customViewListeners.get(i);
            if (custom.getParent() != null) ((ViewGroup) custom.getParent()).removeView(custom);
            if (l != null) custom.setOnClickListener(v -> l.onClick(this, v));
            root.addView(custom);
        }
        setContentView(root);
    }

    private void onLoginClick() {
        if (!privacy.isChecked()) {
            Toast.makeText(this, "Please agree to the terms first", Toast.LENGTH_SHORT).show();
            return;
        }
        QuickLoginTokenListener l = login.tokenListener;
        if (l == null) return;
        String token = QuickLogin.configuredToken;
        if (token == null || token.isEmpty()) {
            l.onGetTokenError(null, "one-key login is not available for this device");
        } else {
            l.onGetTokenSuccess(token, QuickLogin.configuredAccessCode);
        }
    }

    @Override
    public void onBackPressed() {
        QuickLoginTokenListener l = login == null ? null : login.tokenListener;
        if (l != null) l.onCancelGetToken();
        finish();
    }

    @Override
    protected void onDestroy() {
        if (login != null && login.page != null && login.page.get() == this) login.page = null;
        super.onDestroy();
    }
}
