// Stand-in for TUIKit's TUIKitConstants (the project's TUIKit fork is not served).
package com.tencent.qcloud.tim.uikit.utils;

public class TUIKitConstants {
    /** Version of the custom-message format the app stamps on what it sends. */
    public static final int version = 4;

    /** loadChatMessages: a page older than the given message (or the newest page). */
    public static final int GET_MESSAGE_OLDER = 0;
    /** loadChatMessages: a page newer than the given message. */
    public static final int GET_MESSAGE_NEWER = 1;
    /** loadChatMessages: the given message with a page on each side. */
    public static final int GET_MESSAGE_AROUND = 2;

    private TUIKitConstants() {
    }

    /** Escapes text for use inside HTML. */
    public static String covert2HTMLString(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    out.append("&amp;");
                    break;
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '\'':
                    out.append("&#39;");
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }
}
