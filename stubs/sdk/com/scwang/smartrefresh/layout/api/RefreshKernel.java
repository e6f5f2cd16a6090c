/* Stand-in for SmartRefreshLayout 1.x (package com.scwang.smartrefresh.layout), which is not served here. */
package com.scwang.smartrefresh.layout.api;

/** Handed to onInitialized; the project only receives it, so it has no members. */
public interface RefreshKernel {
}
