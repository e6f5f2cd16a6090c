/* Stand-in for the Tencent COS Android SDK (com.tencent.cos.xml, com.tencent.qcloud.core), which is not served here: supplies the credentials an upload signs with. */
package com.tencent.qcloud.core.auth;

public interface QCloudCredentialProvider {

    QCloudLifecycleCredentials getCredentials() throws Exception;
}
