/* Stand-in for the NetEase one-key login SDK (com.netease.nis.quicklogin), which is not served here: number prefetch callback. */
package com.netease.nis.quicklogin.listener;

public abstract class QuickLoginPreMobileListener {

    public abstract void onGetMobileNumberSuccess(String processId, String mobileNumber);

    public abstract void onGetMobileNumberError(String processId, String msg);
}
