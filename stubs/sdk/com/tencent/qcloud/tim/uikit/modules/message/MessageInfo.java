// Stand-in for the TUIKit fork's MessageInfo (the project's TUIKit fork is not served): a chat row's
// view of a V2TIMMessage plus what the app keeps on it.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMVideoElem;

import java.util.List;

public class MessageInfo {
    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_IMAGE = 32;
    public static final int MSG_TYPE_AUDIO = 48;
    public static final int MSG_TYPE_VIDEO = 64;
    public static final int MSG_TYPE_CUSTOM = 128;

    public static final int MSG_STATUS_SENDING = V2TIMMessage.V2TIM_MSG_STATUS_SENDING;
    public static final int MSG_STATUS_SEND_SUCCESS = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
    public static final int MSG_STATUS_SEND_FAIL = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
    /** Status, and type, of a revoked message. */
    public static final int MSG_STATUS_REVOKE = 275;

    private final V2TIMMessage timMessage;
    private Object extra;
    private Object customObject;
    private int errMsg;

    MessageInfo(V2TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    /** One of the MSG_TYPE_ codes, or MSG_STATUS_REVOKE once revoked. */
    public int getMsgType() {
        if (timMessage.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
            return MSG_STATUS_REVOKE;
        }
        switch (timMessage.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                return MSG_TYPE_TEXT;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                return MSG_TYPE_IMAGE;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                return MSG_TYPE_AUDIO;
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                return MSG_TYPE_VIDEO;
            default:
                return MSG_TYPE_CUSTOM;
        }
    }

    /** One of the MSG_STATUS_ codes (0 before the first send). */
    public int getStatus() {
        int status = timMessage.getStatus();
        return status == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED ? MSG_STATUS_REVOKE : status;
    }

    /** Display text: the text of a text message, the description of a custom one, else what the app sets. */
    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /** What the app parsed from a custom message. */
    public Object getCustomObject() {
        return customObject;
    }

    public void setCustomObject(Object customObject) {
        this.customObject = customObject;
    }

    /** The error code of the last failed send (0: none). */
    public int getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(int errMsg) {
        this.errMsg = errMsg;
    }

    /** An app flag kept with the message in the store (the voice rows use 1 for "played"). */
    public int getCustomInt() {
        return timMessage.getLocalCustomInt();
    }

    public void setCustomInt(int customInt) {
        timMessage.setLocalCustomInt(customInt);
    }

    /** The file of an image, sound or video message; null for the others. */
    public String getDataPath() {
        V2TIMSoundElem sound = timMessage.getSoundElem();
        if (sound != null) {
            return sound.getPath();
        }
        V2TIMVideoElem video = timMessage.getVideoElem();
        if (video != null) {
            return video.getVideoPath();
        }
        V2TIMImageElem image = timMessage.getImageElem();
        if (image != null) {
            List<V2TIMImageElem.V2TIMImage> images = image.getImageList();
            return images.isEmpty() ? null : images.get(0).getUrl();
        }
        return null;
    }

    /** Seconds since the epoch. */
    public long getMsgTime() {
        return timMessage.getTimestamp();
    }

    public boolean isSelf() {
        return timMessage.isSelf();
    }

    public String getFromUser() {
        return timMessage.getSender();
    }

    /** Always false: the kit keeps one-to-one chats only. */
    public boolean isGroup() {
        return false;
    }

    /** A sender's name card in a group; one-to-one messages have none. */
    public String getGroupNameCard() {
        return null;
    }
}
