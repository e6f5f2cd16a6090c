/*
 * Gives the position of a floating item and the area it is drawn in, as a Rect.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import android.graphics.Rect;

/**
 * 悬浮条目的位置与绘制区域
 */
public interface IFloatingDecoration {

    Rect getFloatingRect();

    int getFloatingPosition();
}
