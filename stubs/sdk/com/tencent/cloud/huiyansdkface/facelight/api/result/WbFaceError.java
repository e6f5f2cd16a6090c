/* Stand-in for Tencent's face verification SDK (com.tencent.cloud.huiyansdkface), which is not served here: an error. */
package com.tencent.cloud.huiyansdkface.facelight.api.result;

public class WbFaceError {

    private final String domain;
    private final String desc;

    public WbFaceError(String domain, String desc) {
        this.domain = domain;
        this.desc = desc;
    }

    public String getDomain() {
        return domain;
    }

    public String getDesc() {
        return desc;
    }
}
