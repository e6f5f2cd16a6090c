// Stand-in for TUIKit's GeneralConfig (the project's TUIKit fork is not served).
package com.tencent.qcloud.tim.uikit.config;

public class GeneralConfig {
    private boolean showRead;
    private String appCacheDir;
    private boolean testEnv;

    /** Read receipts wanted. Kept only: the in-process IM store keeps no receipts. */
    public boolean isShowRead() {
        return showRead;
    }

    public void setShowRead(boolean showRead) {
        this.showRead = showRead;
    }

    /** Where AudioPlayer writes its recordings (under record/). */
    public String getAppCacheDir() {
        return appCacheDir;
    }

    public void setAppCacheDir(String appCacheDir) {
        this.appCacheDir = appCacheDir;
    }

    /** Test environment. Kept only: there is one in-process IM store either way. */
    public boolean isTestEnv() {
        return testEnv;
    }

    public void setTestEnv(boolean testEnv) {
        this.testEnv = testEnv;
    }
}
