/* Stand-in for Tencent's face verification SDK (com.tencent.cloud.huiyansdkface), which is not served here: verification modes. */
package com.tencent.cloud.huiyansdkface.facelight.process;

public class FaceVerifyStatus {

    public enum Mode {
        GRADE
    }
}
