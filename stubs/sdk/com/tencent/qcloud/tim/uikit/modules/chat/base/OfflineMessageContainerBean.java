// Stand-in for TUIKit's OfflineMessageContainerBean (the project's TUIKit fork is not served).
package com.tencent.qcloud.tim.uikit.modules.chat.base;

/** The JSON root of a push notification's ext. */
public class OfflineMessageContainerBean {
    public OfflineMessageBean entity;
}
