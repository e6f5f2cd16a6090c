/* Stand-in for SmartRefreshLayout 1.x (package com.scwang.smartrefresh.layout), which is not served here. */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/** Applied once to every layout, in its constructor. */
public interface DefaultRefreshInitializer {
    void initialize(Context context, RefreshLayout layout);
}
