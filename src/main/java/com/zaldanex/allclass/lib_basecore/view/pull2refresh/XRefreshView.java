/*
 * Plain LinearLayout with no behaviour of its own. It serves as the type passed to the footer
 * callbacks.
 */
package com.zaldanex.allclass.lib_basecore.view.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * XRV 头尾（XRVRainbowRecyclerHeader/Footer）所在的刷新容器；
 * 项目的列表刷新走 UiRefreshLayout，这里只保留头尾回调引用的类型
 */
public class XRefreshView extends LinearLayout {

    public XRefreshView(Context context) {
        super(context);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
