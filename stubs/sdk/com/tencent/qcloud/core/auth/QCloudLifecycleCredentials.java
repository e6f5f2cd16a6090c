/* Stand-in for the Tencent COS Android SDK (com.tencent.cos.xml, com.tencent.qcloud.core), which is not served here: credentials with a lifetime. */
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {

    /** True while the credentials have not expired. */
    boolean isValid();
}
