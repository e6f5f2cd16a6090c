// Stand-in for the IM SDK's V2TIMTextElem (imsdk 5.1.62 needs its native library and Tencent's servers).
package com.tencent.imsdk.v2;

import com.tencent.imsdk.message.TextElement;

public class V2TIMTextElem {
    private final TextElement element;

    V2TIMTextElem(TextElement element) {
        this.element = element;
    }

    public String getText() {
        return element.getTextContent();
    }
}
