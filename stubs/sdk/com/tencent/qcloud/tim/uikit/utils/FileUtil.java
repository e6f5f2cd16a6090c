// Stand-in for TUIKit's FileUtil (the project's TUIKit fork is not served).
package com.tencent.qcloud.tim.uikit.utils;

import android.media.MediaMetadataRetriever;

public class FileUtil {
    private FileUtil() {
    }

    /** The length of a local video in whole seconds; 0 when it cannot be read. */
    public static int getLocalVideoDuration(String videoPath) {
        if (videoPath == null || videoPath.isEmpty()) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return millis == null ? 0 : (int) (Long.parseLong(millis) / 1000);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
    }
}
