// Stand-in for the TUIKit fork's conversation list contract (com.allclasses.app is not served).
package com.allclasses.app;

/** A conversation list attached to a ConversationProvider. */
public interface ICoversationDataInterface {
    /** The row of that conversation changed, moved, came or went. */
    void onUpdateCoversationById(String conversationId);

    /** A reload of the list started (true) or ended (false). */
    void onUpadateLoading(boolean loading);
}
