// Stand-in for the IM SDK's V2TIMConversationResult (imsdk 5.1.62 needs its native library and Tencent's servers).
package com.tencent.imsdk.v2;

import java.util.List;

/** One page of the conversation list. */
public class V2TIMConversationResult {
    private final long nextSeq;
    private final boolean finished;
    private final List<V2TIMConversation> conversationList;

    V2TIMConversationResult(long nextSeq, boolean finished, List<V2TIMConversation> conversationList) {
        this.nextSeq = nextSeq;
        this.finished = finished;
        this.conversationList = conversationList;
    }

    /** Pass this to getConversationList for the next page. */
    public long getNextSeq() {
        return nextSeq;
    }

    public boolean isFinished() {
        return finished;
    }

    public List<V2TIMConversation> getConversationList() {
        return conversationList;
    }
}
