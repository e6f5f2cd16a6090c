// Stand-in for the IM SDK's internal sound element (com.tencent.imsdk.message), which is not served.
package com.tencent.imsdk.message;

public class SoundElement extends MessageBaseElement {
    private final String path;
    private final int duration;

    /** @param duration length in seconds */
    public SoundElement(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }
}
