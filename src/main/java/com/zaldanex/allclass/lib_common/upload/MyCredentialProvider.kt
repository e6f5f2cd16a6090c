/*
 * Supplies Tencent COS session credentials built from the temporary secret id, key, session token
 * and validity window held in an UploadConfigEntity.
 */
package com.zaldanex.allclass.lib_common.upload

import com.zaldanex.allclass.lib_common.beans.UploadConfigEntity
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials
import com.tencent.qcloud.core.auth.SessionQCloudCredentials

/**
 * MyCredentialProvider
 * 自定义续期提供器：使用上传配置中的临时密钥
 * @description 腾讯COS云
 */
class MyCredentialProvider(var uploadConfig: UploadConfigEntity) : BasicLifecycleCredentialProvider() {

    /**
     * The base provider calls this whenever it needs credentials; uploadConfig is a var, so
     * replacing it changes what the next refresh returns.
     */
    override fun fetchNewCredentials(): QCloudLifecycleCredentials {
        // 返回新的密钥
        var tempKeySimulate = SessionQCloudCredentials(
            uploadConfig.tmpSecretId,
            uploadConfig.tmpSecretKey,
            uploadConfig.sessionToken,
            uploadConfig.startTime, uploadConfig.expiredTime)
        return tempKeySimulate
    }

}
