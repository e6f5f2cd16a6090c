// Stand-in for the IM SDK's V2TIMMessage (imsdk 5.1.62 needs its native library and Tencent's servers).
// A one-to-one message as IMServer, the in-process store that plays the IM server, keeps it.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.message.CustomElement;
import com.tencent.imsdk.message.ImageElement;
import com.tencent.imsdk.message.Message;
import com.tencent.imsdk.message.MessageBaseElement;
import com.tencent.imsdk.message.SoundElement;
import com.tencent.imsdk.message.TextElement;
import com.tencent.imsdk.message.VideoElement;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Unlike the SDK's V2TIMMessage, this stub has no group id and no file or location element, so
 * every message it holds is one-to-one and carries one of the five element kinds that
 * createTextMessage through createVideoMessage make.
 */
public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    /** Face (sticker) messages: a type code only; this store creates none. */
    public static final int V2TIM_ELEM_TYPE_FACE = 8;

    public static final int V2TIM_PRIORITY_DEFAULT = 0;

    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;

    private static final AtomicLong ID_COUNTER = new AtomicLong();

    private final Message message;
    private final String msgID;
    private String sender;
    private String receiver;
    private String nickName;
    private String faceUrl;
    private long timestamp;
    private long seq;
    private int status;
    private int localCustomInt;

    V2TIMMessage(MessageBaseElement element, String creator) {
        this.message = new Message(element);
        this.msgID = "msg-" + System.currentTimeMillis() + "-" + ID_COUNTER.incrementAndGet();
        this.sender = creator;
        this.timestamp = System.currentTimeMillis() / 1000;
    }

    /** Set by the store when it accepts or refuses the message. */
    void onSent(String sender, String receiver, String nickName, String faceUrl, long timestamp, long seq) {
        this.sender = sender;
        this.receiver = receiver;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
        this.timestamp = timestamp;
        this.seq = seq;
    }

    void setStatus(int status) {
        this.status = status;
    }

    String getReceiver() {
        return receiver;
    }

    public String getMsgID() {
        return msgID;
    }

    public String getSender() {
        return sender;
    }

    /** The sender's nickname when the message was sent. */
    public String getNickName() {
        return nickName;
    }

    /** The sender's avatar address when the message was sent. */
    public String getFaceUrl() {
        return faceUrl;
    }

    /** The other side of the one-to-one conversation, seen from the logged-in user. */
    public String getUserID() {
        return isSelf() ? receiver : sender;
    }

    public boolean isSelf() {
        String me = V2TIMManager.getInstance().getLoginUser();
        return sender == null || sender.equals(me);
    }

    /** Seconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }

    public long getSeq() {
        return seq;
    }

    public int getStatus() {
        return status;
    }

    public int getLocalCustomInt() {
        return localCustomInt;
    }

    public void setLocalCustomInt(int localCustomInt) {
        this.localCustomInt = localCustomInt;
    }

    /**
     * In this stub the result is always one of NONE, TEXT, CUSTOM, IMAGE, SOUND or VIDEO. The
     * SDK's class also reports file, location, face and group-tips elements.
     */
    public int getElemType() {
        MessageBaseElement element = element();
        if (element instanceof TextElement) return V2TIM_ELEM_TYPE_TEXT;
        if (element instanceof CustomElement) return V2TIM_ELEM_TYPE_CUSTOM;
        if (element instanceof ImageElement) return V2TIM_ELEM_TYPE_IMAGE;
        if (element instanceof SoundElement) return V2TIM_ELEM_TYPE_SOUND;
        if (element instanceof VideoElement) return V2TIM_ELEM_TYPE_VIDEO;
        return V2TIM_ELEM_TYPE_NONE;
    }

    public V2TIMTextElem getTextElem() {
        MessageBaseElement element = element();
        return element instanceof TextElement ? new V2TIMTextElem((TextElement) element) : null;
    }

    public V2TIMCustomElem getCustomElem() {
        MessageBaseElement element = element();
        return element instanceof CustomElement ? new V2TIMCustomElem((CustomElement) element) : null;
    }

    public V2TIMImageElem getImageElem() {
        MessageBaseElement element = element();
        return element instanceof ImageElement ? new V2TIMImageElem((ImageElement) element) : null;
    }

    public V2TIMSoundElem getSoundElem() {
        MessageBaseElement element = element();
        return element instanceof SoundElement ? new V2TIMSoundElem((SoundElement) element) : null;
    }

    public V2TIMVideoElem getVideoElem() {
        MessageBaseElement element = element();
        return element instanceof VideoElement ? new V2TIMVideoElem((VideoElement) element) : null;
    }

    private MessageBaseElement element() {
        return message.getMessageBaseElements().get(0);
    }
}
