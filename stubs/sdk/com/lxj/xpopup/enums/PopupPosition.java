/* Stand-in for XPopup (com.lxj.xpopup), which is not served here: where an attached popup opens relative to its view. */
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Top, Bottom
}
