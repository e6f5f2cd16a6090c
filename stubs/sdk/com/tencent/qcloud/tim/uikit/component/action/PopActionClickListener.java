// Stand-in for TUIKit's pop-menu click listener (the project's TUIKit fork is not served).
package com.tencent.qcloud.tim.uikit.component.action;

public interface PopActionClickListener {
    /** @param index the row the menu was opened on; data that row's item */
    void onActionClick(int index, Object data);
}
