// Stand-in for TUIKit's MessageInfoUtil (the project's TUIKit fork is not served): builds chat
// messages over the V2TIM stand-in.
package com.tencent.qcloud.tim.uikit.modules.message;

import android.net.Uri;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMTextElem;

import java.nio.charset.StandardCharsets;

public class MessageInfoUtil {
    private MessageInfoUtil() {
    }

    public static MessageInfo buildTextMessage(String text) {
        return convertTIMMessage(V2TIMManager.getMessageManager().createTextMessage(text));
    }

    /**
     * An image message for uri. The store keeps the image where it is (a file path, or the uri
     * itself for content), so nothing is copied or compressed whatever compressed says.
     */
    public static MessageInfo buildImageMessage(Uri uri, boolean compressed) {
        String path = null;
        if (uri != null) {
            path = uri.getScheme() == null || "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        }
        return convertTIMMessage(V2TIMManager.getMessageManager().createImageMessage(path));
    }

    /** @param duration milliseconds, as AudioPlayer measures */
    public static MessageInfo buildAudioMessage(String recordPath, int duration) {
        return convertTIMMessage(V2TIMManager.getMessageManager().createSoundMessage(recordPath, duration / 1000));
    }

    /** @param data the app's JSON; description its preview text */
    public static MessageInfo buildCustomMessage(String data, String description) {
        byte[] bytes = data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8);
        return convertTIMMessage(V2TIMManager.getMessageManager().createCustomMessage(bytes, description));
    }

    /** The chat row for a message of the store. */
    public static MessageInfo convertTIMMessage(V2TIMMessage timMessage) {
        MessageInfo info = new MessageInfo(timMessage);
        V2TIMTextElem text = timMessage.getTextElem();
        V2TIMCustomElem custom = timMessage.getCustomElem();
        if (text != null) {
            info.setExtra(text.getText());
        } else if (custom != null) {
            info.setExtra(custom.getDescription());
        }
        return info;
    }
}
