/*
 * Gives each tab a fixed integer id so screens can tell tabs apart by number.
 */
package com.zaldanex.allclass.lib_common.beans

object TabIDValues {

    /**
     * The ids cover 1001 to 1026 with each number used exactly once, but they are not declared in
     * numeric order, so a new tab needs a number that is still free.
     */
    const val tabMomentVideo: Int = 1005

    //我的相册 相册
    const val tabAlbumVideoAlbum: Int = 1017
    const val tabAlbumVideoVideo: Int = 1018

    /**
     * The four greeting-config tabs, 1019 to 1022, are one per content kind: text, voice, photo
     * and video.
     */
    const val tabConfigGreetText: Int = 1019
    const val tabConfigGreetVoice: Int = 1020
    const val tabConfigGreetPhoto: Int = 1021
    const val tabConfigGreetVideo: Int = 1022

    const val tabRechargeDiamond: Int = 1023
    const val tabRechargeVip: Int = 1024
    const val tabSubRichVideoListContainerForMan = 1025

    const val tabHomeHot = 1026

    /**
     * The IM tabs take the lowest ids, 1001 to 1003.
     */
    const val tabIMConverstion: Int = 1001
    const val tabIMSysNotice: Int = 1002
    const val tabIMCloseFriends: Int = 1003

    const val tabMomentTextImg: Int = 1004

    /**
     * 粉丝关注=》关注
     */
    const val tabAttentionFansAttention: Int = 1012
    /**
     * 粉丝关注=》粉丝
     */
    const val tabAttentionFansFans: Int = 1013
    /**
     * 粉丝关注=》屏蔽粉丝
     */
    const val tabAttentionFansCloseFriend: Int = 1014

    /**
     * 用户主页=>动态
     */
    const val tabUserpageDynamic: Int = 1011
    const val tabUserpagePhoto: Int = 1009
    const val tabUserpageVideo: Int = 1010


    const val tabRichListContainerForMan: Int = 1006


    /**
     * 主播上榜首页Tab
     */
    const val tabSubRichListContainerForMan: Int = 1008


    const val tabRichListContainerForWoman: Int = 1007

    /**
     * 提现管理 - 支付宝
     */
    const val tabWithDrawAliPay: Int = 1015
    /**
     * The two withdrawal tabs sit next to each other, at 1015 and 1016.
     */
    const val tabWithDrawBankcardPay: Int = 1016
}
