/* Stand-in for SmartRefreshLayout 1.x (package com.scwang.smartrefresh.layout), which is not served here. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/** What the layout calls on a header or a footer. Offsets and heights are in pixels. */
public interface RefreshInternal {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** Called once the component is measured, and again when its height changes. */
    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    /** offset is how far it is pulled out (always positive); percent is offset / height. */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** The finger was lifted past the trigger height. */
    void onReleased(RefreshLayout layout, int height, int maxDragHeight);

    /** Refreshing or loading has started. */
    void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight);

    /** Refreshing or loading has ended; returns how many ms to wait before closing. */
    int onFinish(RefreshLayout layout, boolean success);

    /** Never called: horizontal drag is not supported. */
    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();

    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);
}
