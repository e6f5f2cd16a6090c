/*
 * Stand-in for Tencent's face verification SDK (com.tencent.cloud.huiyansdkface), which is not
 * served here (the real one films the face and checks it on Tencent's servers).
 *
 * initSdk logs in when the Bundle carries its "inputData"; startWbFaceVerifySdk answers the result
 * that verifySucceeds decides. It defaults to false (a failure with an error), so no check passes
 * unless a test sets it. Callbacks arrive on the main thread.
 */
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {

    /** Whether the face check passes. */
    public static volatile boolean verifySucceeds = false;

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    private final Handler main = new Handler(Looper.getMainLooper());

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        Object input = data == null ? null : data.getSerializable("inputData");
        if (!(input instanceof InputData)) {
            main.post(() -> listener.onLoginFailed(
                    new WbFaceError("WBFaceErrorDomainParams", "inputData is missing")));
        } else {
            main.post(listener::onLoginSuccess);
        }
    }

    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        boolean ok = verifySucceeds;
        WbFaceVerifyResult result = ok ? new WbFaceVerifyResult(true, null)
                : new WbFaceVerifyResult(false,
                        new WbFaceError("WBFaceErrorDomainVerify", "face verification did not pass"));
        main.post(() -> listener.onFinish(result));
    }

    public static class InputData implements Serializable {
        public final String faceId, order, appId, appVersion, nonce, userId, sign, keyLicence;
        public final FaceVerifyStatus.Mode mode;

        public InputData(String faceId, String order, String appId, String appVersion, String nonce,
                         String userId, String sign, FaceVerifyStatus.Mode mode, String keyLicence) {
            this.faceId = faceId;
            this.order = order;
            this.appId = appId;
            this.appVersion = appVersion;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.mode = mode;
            this.keyLicence = keyLicence;
        }
    }
}
