/* Stand-in for SmartRefreshLayout 1.x (package com.scwang.smartrefresh.layout), which is not served here. */
package com.scwang.smartrefresh.layout.constant;

/** How a header or footer moves while the content is pulled. */
public enum SpinnerStyle {
    /** Sits outside the content's edge and moves in with it. */
    Translate,
    /** Stays still behind the content, which moves off it. */
    FixedBehind
}
