/* Stand-in for SmartRefreshLayout 1.x (package com.scwang.smartrefresh.layout), which is not served here. */
package com.scwang.smartrefresh.layout.api;

/** The view below the content, pulled out by dragging up. */
public interface RefreshFooter extends RefreshInternal {
    /** Returns whether the footer shows a no-more-data look. */
    boolean setNoMoreData(boolean noMoreData);
}
