/* Stand-in for SmartRefreshLayout 1.x (package com.scwang.smartrefresh.layout), which is not served here. */
package com.scwang.smartrefresh.layout.api;

/** The view above the content, pulled out by dragging down. */
public interface RefreshHeader extends RefreshInternal {
}
