// Stand-in for the IM SDK's internal image element (com.tencent.imsdk.message), which is not served.
package com.tencent.imsdk.message;

/** An image kept where the sender had it: the in-process store has no file server, so the path is also its address. */
public class ImageElement extends MessageBaseElement {
    private final String path;

    public ImageElement(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
