// Stand-in for TUIKit's DraftInfo (the project's TUIKit fork is not served): an unsent draft, carried
// with a chat (the app passes it around as JSON and serialized).
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import java.io.Serializable;

public class DraftInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String draftText;
    private long draftTime;

    public String getDraftText() {
        return draftText;
    }

    /** Seconds since the epoch. */
    public long getDraftTime() {
        return draftTime;
    }
}
