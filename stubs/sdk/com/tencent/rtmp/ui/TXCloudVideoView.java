// Stand-in for the TRTC SDK's video view (LiteAVSDK is not served; it needs a camera, native code and
// Tencent's servers): a plain FrameLayout, as there is no video to draw here.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
