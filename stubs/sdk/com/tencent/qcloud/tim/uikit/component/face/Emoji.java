// Stand-in for TUIKit's Emoji (the project's TUIKit fork is not served).
package com.tencent.qcloud.tim.uikit.component.face;

/** A face: the code that travels in message text, e.g. "[微笑]", and the character it is drawn as. */
public class Emoji {
    private final String filter;
    private final String glyph;

    Emoji(String filter, String glyph) {
        this.filter = filter;
        this.glyph = glyph;
    }

    /** The code put into the text. */
    public String getFilter() {
        return filter;
    }

    String getGlyph() {
        return glyph;
    }
}
