package com.zaldanex.allclass.lib_thirdparty.share

import com.zaldanex.allclass.lib_common.beans.ShareChannelEntity
import com.zaldanex.allclass.lib_common.beans.ShareEntity

/**
 * 分享
 */
interface IShareSDK {

    /**
     * Shares shareChannelEntity.share to its channel: "wechat", "we-monents" (WeChat moments),
     * "qq" or "sina".
     */
    fun share(shareChannelEntity: ShareChannelEntity)

    /**
     * Shares to a WeChat chat, or to WeChat moments when isTimeline.
     */
    fun wechatShare(shareEntity: ShareEntity, isTimeline: Boolean)

    fun sinaShare(shareEntity: ShareEntity)

    fun QQShare(shareEntity: ShareEntity)
}
