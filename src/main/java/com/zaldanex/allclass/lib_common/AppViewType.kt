/*
 * Integer view-type ids for list items, grouped by screen: home, user page, conversation, chat and
 * accost items. An adapter uses them to choose which item layout to inflate, so values used by the
 * same adapter must differ. The numbers are not contiguous, and 70 and 73 are declared after
 * higher values.
 */
package com.zaldanex.allclass.lib_common

object AppViewType {

    /**
     * Fallback type for items that match no other constant.
     */
    const val defualtItemView = -1

    /*********************** 首页分类 0 ***********************/
    /**单排非直播小视频样式 */
    const val homeUserItemView = 1

    /**banner */
    const val homeBannerItemView = 2

    /**动态小视频 */
    const val momentDynamicItemView = 3

    /**动态视频 */
    const val momentVideoItemView = 4

    /**首页排行 */
    const val homeRankItemView = 5

    /**用户详情相册图片 */
    const val userpagePhotoItemView = 6

    /**用户详情视频 */
    const val userpageVideoItemView = 7

    /**会话头部 */
    const val conversationHeaderView = 8

    /**默认loading */
    const val conversationLoadingView = 9

    /***会话列表四个按钮的item**/
    const val conversationNormalListView = 10

    /***关注粉丝***/
    const val attentionFansItemView = 11

    /***会话收入***/
    const val dailyEarningsItemView = 12

    /***首页男用户***/
    const val homeMaleUserItemView = 13

    /***资料卡***/
    const val conversationDataCardView = 14

    /***聊天文本***/
    const val chatMeTextMsgView = 22

    /**
     * Chat constants mostly come in pairs: a "Me" variant for messages sent by the user and an
     * "Other" variant for messages received.
     */
    const val chatOtherMsgView = 23

    const val chatOtherUnknownView = 24

    const val chatMeUnknownView = 25

    const val chatOtherAudioView = 26
    const val chatMeAudioView = 27
    const val chatImageMeView = 28
    const val chatImageOtherView = 29
    const val chatGiftMeView = 30
    const val chatGiftOtherView = 31
    const val chatGiftGreetView = 32
    const val chatAlterView = 33// 警示模板
    const val chatVideoCallMeView = 34// 视频通话
    const val chatVideoCallOtherView = 35// 对方视频通话
    const val accostTextItemView = 36//文本搭讪
    const val accostVoiceItemView = 37//语音搭讪
    const val accostPhotoItemView = 38//照片搭讪
    const val accostVideoItemView = 39//视频搭讪
    const val chatRevokeMsgView = 40//撤销消息
    /**
     * The video message types jump to 71 and 72, after the gap following 40.
     */
    const val chatVideoMeView = 71//自己的视频消息
    const val chatVideoOtherView = 72//对方的视频消息

    const val conversationActivityCenterView = 73//活动中心
    const val homeItemViewTVWall: Int = 70
}
