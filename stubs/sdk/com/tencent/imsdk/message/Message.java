// Stand-in for the IM SDK's internal message (com.tencent.imsdk.message), which is not served:
// the element list a V2TIMMessage carries.
package com.tencent.imsdk.message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Message {
    private final List<MessageBaseElement> messageBaseElements = new ArrayList<>();

    public Message(MessageBaseElement element) {
        messageBaseElements.add(element);
    }

    public List<MessageBaseElement> getMessageBaseElements() {
        return Collections.unmodifiableList(messageBaseElements);
    }
}
