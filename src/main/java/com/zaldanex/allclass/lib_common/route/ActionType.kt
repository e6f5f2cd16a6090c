/*
 * Holds a table of integer codes, one per screen, dialog or share step, as fields of a companion
 * object, so callers read them as ActionType.name without making an instance. The codes fall into
 * three bands: screens from 1 to 70, dialogs from 1001 to 1045, and a single share action at 2001.
 * The class has no methods and no other state. Each field is a mutable Int shared by the whole
 * process, so a reassignment is seen by every later reader.
 */
package com.zaldanex.allclass.lib_common.route

 class ActionType {

    companion object {

        /**
         * The screen band rises by one per entry, but 4, 8 and 36 are not assigned to any name
         * here. A new screen code can take one of those, or 71, the value after the top of this
         * band, without matching an existing code.
         */
        var actionTypeToWebActivity = 1
        var actionLoginPhoneInput = 2
        var actionSexEdit = 3
        var actionChatActivity = 5
        var actionUserPageActivity = 6
        var actionRegInfoSetting = 7
        /**
         * This and actionNewMainActivity (59) both name a main screen but are separate codes. A
         * caller must pick one explicitly, since nothing here links them.
         */
        var actionTypeMain = 9
        var actionToLogin = 10
        var actionToast = 11
        var actionSettingActivity = 12
        var actionVideoGreetActivity = 13
        var actionEditUserActivity = 14
        var actionAttentionFansActivity = 15
        var actionDailyEarningsActivity = 16
        var actionWithDrawActivity = 17
        var actionWithDrawDetailActivity = 18
        var actionMyDynamicActivity = 19
        var actionPublishDynamicActivity = 20
        var actionUserAlbumActivity = 21
        var actionLabelActivity = 22
        var actionConfigGreetActivity = 23
        var actionAccountSafeActivity = 24
        var actionBindingPhoneActivity = 25
        var actionWriteOffAccountActivity = 26
        var actionCommonActivity = 27
        var actionFeedbackActivity= 28
        /**
         * This and actionImmortalAuthActivity (43) are distinct values, so the two are told apart
         * only by the number used.
         */
        var actionImmortalAuthenticationActivity= 29
        var actionImmortalStatementActivity= 30
        var actionStrangerActivity= 31
        var actionRechargeActivity= 32
        var actionToVideoCallActivity= 33
        var actionBeautySetting= 34
        var actionRechargeFloatActivity= 35
        var actionSearchActivity= 37
        var actionVideoPageActivity= 38
        var actionMyProfitActivity= 39
        var actionConvertDiamondActivity= 40
        var actionWithdrawAccountActivity= 41
        var actionWithdrawSuccessActivity= 42
        var actionImmortalAuthActivity= 43
        var actionLuckRecommendActivity= 44
        var actionImagePreview= 45
        var actionWhoSeeActivity= 46
        var actionCallRecordsActivity= 47
        var actionUserPageSettingActivity= 48
        var actionReportActivity= 49
        var actionDiamondBillActivity= 50
        var actionTodayLuckActivity= 51
        var actionRealNameAuthActivity= 52
        var actionRandomMatchingActivity= 53
        var actionYouthActivity= 54
        var actionYouthSwitchOnOffActivity= 55
        var actionFemaleWaitCallActivity= 56
        var actionHeartbeatMatchingActivity= 57
        var actionHeartbeatRecordActivity= 58
        var actionNewMainActivity= 59
        var actionFemaleUploadHeadActivity= 60
        var actionBlackListActivity= 61
        var actionSysNoticeActivity= 62
        var actionListeningCardActivity= 63
        var actionActivityCenterActivity= 64
        var actionHomeRankActivity= 65
        var actionDataSupplementActivity= 66
        var actionPrivacySettingActivity= 67
        var actionAboutUsActivity= 68
        var actionUserVideoActivity= 69
        var actionContinueVideoActivity= 70

        /**
         * The dialog band starts at 1001 and runs without gaps to 1045, which keeps it well clear
         * of the screen band's top value of 70. A new dialog would take 1046, which still stays
         * below the 2001 share code.
         */
        var actionTypeWebDialog = 1001
        var actionTypeAlertDialog = 1002
        var actionTypeShareDialog = 1003
        var actionUploadHeadTipDialog = 1004
        var actionGreetAlertDialog = 1005
        var actionUpdateDialog = 1006
        var actionVipExpiredDialog = 1007
        var actionVipBuyGuideDialog = 1008
        var actionAdvDialog = 1009
        var actionShutDownDialog = 1010
        var actionYouthMentionDialog = 1011
        var actionUserActionDialog = 1012
        var actionDaySignDialog = 1013
        var actionDaySignSuccessDialog = 1014
        var actionGreetTextInputDialog = 1015
        var actionBindPhoneDialog = 1016
        var actionGreetAccostDialog = 1017
        var actionUnlockPrivacyDialog = 1018
        var actionGreetPhotoDialog = 1019
        var actionGreetTxtDialog = 1020
        var actionUploadHeadGuideDialog = 1021
        var actionCloseFriendClassDialog = 1022
        var actionSetRemarkDialog = 1023
        var actionCouponAlertDialog = 1024
        var actionRecommandVideoGreetDialog = 1025
        var actionNewuserGiftbagTipDialog = 1026
        var actionYouthDialog = 1027
        var actionRandomMatchingDialog = 1028
        var actionTextNoticeDialog = 1029
        var actionImageNoticeDialog = 1030
        var actionNewUserPrivacyDialog = 1031
        var actionRedPacketDialog = 1032
        var actionFriendlinessUserOnlineDialog = 1033
        var actionEditUserRedPacketDialog = 1034
        var actionEditUserContentDialog = 1035
        var actionBannerChatDialog = 1036
        var actionMsgLimitDialog = 1037
        var actionSetBlackDialog = 1038
        var actionTUIKITMSGDialog = 1039
        var actionTUIKITWROINGMSGDialog = 1040
        var actionWithDrawBottmDialog = 1041
        var actionNewGiftDialog = 1042
        var actionNewGiftAwardDialog = 1043
        var actionRealnameAuthDialog = 1044
        /**
         * This is the last dialog code. Adding dialogs past 1999 would run into the band that 2001
         * starts.
         */
        var actionVideoCallDialog = 1045

        /**
         * This is the only entry in the 2000 band, and the only code here named for an operation
         * rather than a screen or dialog.
         */
        var actionDoShare = 2001

    }
}
