// Stand-in for the closed beauty SDK's logger switch (the SDK is not served). The stand-in logs
// nothing, so the settings are accepted only.
package com.galravan.baseutil.log;

public class CMLog {
    private CMLog() {
    }

    public static void setOpenStackInfo(boolean open) {
    }

    /** 0 logs everything, 7 nothing. */
    public static void setLevel(int level) {
    }
}
