// Stand-in for the IM SDK's V2TIMImageElem (imsdk 5.1.62 needs its native library and Tencent's servers).
package com.tencent.imsdk.v2;

import com.tencent.imsdk.message.ImageElement;

import java.util.Collections;
import java.util.List;

/** The in-process store keeps one copy of an image (no thumbnails), addressed by the sender's path. */
public class V2TIMImageElem {
    private final ImageElement element;

    V2TIMImageElem(ImageElement element) {
        this.element = element;
    }

    public List<V2TIMImage> getImageList() {
        return Collections.singletonList(new V2TIMImage(element.getPath()));
    }

    public static class V2TIMImage {
        private final String url;

        V2TIMImage(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
