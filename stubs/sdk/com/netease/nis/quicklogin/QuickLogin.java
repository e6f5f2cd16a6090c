/*
 * Stand-in for the NetEase one-key login SDK (com.netease.nis.quicklogin), which is not served here
 * (the real one asks the carrier's gateway for the SIM's number and a token).
 *
 * prefetchMobileNumber answers maskedNumber. onePass opens the authorization page
 * (QuickLoginAuthActivity); its login button, once the privacy box is checked, answers
 * onGetTokenSuccess(configuredToken, configuredAccessCode). With no configured token onePass answers
 * onGetTokenError at once: a run signs in this way only as the identity it configures.
 */
package com.netease.nis.quicklogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class QuickLogin {

    /** Token the login button hands over; null or empty: one-key login fails. Set by a test or the app's start. */
    public static volatile String configuredToken;
    /** Access code handed over with the token. */
    public static volatile String configuredAccessCode = "";
    /** Number shown by the prefetch and on the page. */
    public static volatile String maskedNumber = "138****0000";

    private static QuickLogin instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    UnifyUiConfig uiConfig;
    QuickLoginTokenListener tokenListener;
    WeakReference<Activity> page;

    private QuickLogin() {
    }

    public static synchronized QuickLogin getInstance(Context context, String businessId) {
        if (instance == null) instance = new QuickLogin();
        instance.context = context;
        return instance;
    }

    static synchronized QuickLogin current() {
        return instance;
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        String processId = UUID.randomUUID().toString();
        main.post(() -> listener.onGetMobileNumberSuccess(processId, maskedNumber));
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
        uiConfig = config;
    }

    public void onePass(QuickLoginTokenListener listener) {
        String token = configuredToken;
        if (token == null || token.isEmpty()) {
            String processId = UUID.randomUUID().toString();
            main.post(() -> listener.onGetTokenError(processId, "one-key login is not available for this device"));
            return;
        }
        tokenListener = listener;
        Intent intent = new Intent(context, QuickLoginAuthActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Closes the authorization page if it is open. */
    public void quitActivity() {
        Activity a = page == null ? null : page.get();
        if (a != null && !a.isFinishing()) a.finish();
        page = null;
    }
}
