// Stand-in for the IM SDK's internal video element (com.tencent.imsdk.message), which is not served.
package com.tencent.imsdk.message;

public class VideoElement extends MessageBaseElement {
    private final String videoPath;
    private final int duration;
    private final String snapshotPath;

    /** @param duration length in seconds */
    public VideoElement(String videoPath, int duration, String snapshotPath) {
        this.videoPath = videoPath;
        this.duration = duration;
        this.snapshotPath = snapshotPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public int getDuration() {
        return duration;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }
}
