/* Stand-in for SmartRefreshLayout 1.x (package com.scwang.smartrefresh.layout), which is not served here. */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/** Makes the footer of a layout that has none. */
public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
