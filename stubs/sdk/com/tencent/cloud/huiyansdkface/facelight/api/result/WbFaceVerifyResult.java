/* Stand-in for Tencent's face verification SDK (com.tencent.cloud.huiyansdkface), which is not served here: a verification result. */
package com.tencent.cloud.huiyansdkface.facelight.api.result;

public class WbFaceVerifyResult {

    private final boolean success;
    private final WbFaceError error;

    public WbFaceVerifyResult(boolean success, WbFaceError error) {
        this.success = success;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    /** Null on success. */
    public WbFaceError getError() {
        return error;
    }
}
