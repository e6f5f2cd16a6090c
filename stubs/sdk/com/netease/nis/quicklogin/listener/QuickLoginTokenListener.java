/* Stand-in for the NetEase one-key login SDK (com.netease.nis.quicklogin), which is not served here: token callback. */
package com.netease.nis.quicklogin.listener;

public abstract class QuickLoginTokenListener {

    public abstract void onGetTokenSuccess(String token, String accessCode);

    public abstract void onGetTokenError(String processId, String msg);

    /** The user closed the authorization page. */
    public void onCancelGetToken() {
    }
}
