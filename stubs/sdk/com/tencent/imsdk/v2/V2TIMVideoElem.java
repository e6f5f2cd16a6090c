// Stand-in for the IM SDK's V2TIMVideoElem (imsdk 5.1.62 needs its native library and Tencent's servers).
package com.tencent.imsdk.v2;

import com.tencent.imsdk.message.VideoElement;

public class V2TIMVideoElem {
    private final VideoElement element;

    V2TIMVideoElem(VideoElement element) {
        this.element = element;
    }

    public String getVideoPath() {
        return element.getVideoPath();
    }

    /** Seconds. */
    public int getDuration() {
        return element.getDuration();
    }

    public String getSnapshotPath() {
        return element.getSnapshotPath();
    }
}
