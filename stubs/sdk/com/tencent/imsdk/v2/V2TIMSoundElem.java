// Stand-in for the IM SDK's V2TIMSoundElem (imsdk 5.1.62 needs its native library and Tencent's servers).
package com.tencent.imsdk.v2;

import com.tencent.imsdk.message.SoundElement;

public class V2TIMSoundElem {
    private final SoundElement element;

    V2TIMSoundElem(SoundElement element) {
        this.element = element;
    }

    public String getPath() {
        return element.getPath();
    }

    /** Seconds. */
    public int getDuration() {
        return element.getDuration();
    }
}
