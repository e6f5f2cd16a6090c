// Stand-in for TUIKit's TUIKitListenerManager (the project's TUIKit fork is not served).
package com.tencent.qcloud.tim.uikit.base;

/** Holds the sender of the chat that is open, for code outside the chat screen. */
public class TUIKitListenerManager {
    private static final TUIKitListenerManager INSTANCE = new TUIKitListenerManager();

    private IBaseMessageSender messageSender;

    public static TUIKitListenerManager getInstance() {
        return INSTANCE;
    }

    public void setMessageSender(IBaseMessageSender messageSender) {
        this.messageSender = messageSender;
    }

    public IBaseMessageSender getMessageSender() {
        return messageSender;
    }
}
