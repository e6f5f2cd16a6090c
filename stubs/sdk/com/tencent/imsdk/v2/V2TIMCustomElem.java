// Stand-in for the IM SDK's V2TIMCustomElem (imsdk 5.1.62 needs its native library and Tencent's servers).
package com.tencent.imsdk.v2;

import com.tencent.imsdk.message.CustomElement;

public class V2TIMCustomElem {
    private final CustomElement element;

    V2TIMCustomElem(CustomElement element) {
        this.element = element;
    }

    public byte[] getData() {
        return element.getData();
    }

    public String getDescription() {
        return element.getDescription();
    }
}
