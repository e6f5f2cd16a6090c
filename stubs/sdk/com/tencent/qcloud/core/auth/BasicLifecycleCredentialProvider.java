/* Stand-in for the Tencent COS Android SDK (com.tencent.cos.xml, com.tencent.qcloud.core), which is not served here: a provider that fetches fresh credentials for each request. */
package com.tencent.qcloud.core.auth;

public abstract class BasicLifecycleCredentialProvider implements QCloudCredentialProvider {

    protected abstract QCloudLifecycleCredentials fetchNewCredentials() throws Exception;

    @Override
    public QCloudLifecycleCredentials getCredentials() throws Exception {
        return fetchNewCredentials();
    }
}
