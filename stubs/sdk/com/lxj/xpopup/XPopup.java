/* Stand-in for XPopup (com.lxj.xpopup), which is not served here: the builder of popups. */
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public final class XPopup {

    private XPopup() {
    }

    public static class Builder {
        private final Context context;
        private View atView;
        private PopupPosition position = PopupPosition.Bottom;
        private boolean centerHorizontal;
        private boolean shadowBg = true;

        public Builder(Context context) {
            this.context = context;
        }

        /** The view the popup is attached to. */
        public Builder atView(View view) {
            atView = view;
            return this;
        }

        public Builder popupPosition(PopupPosition position) {
            this.position = position;
            return this;
        }

        /** Centre the popup over the view rather than aligning their left edges. */
        public Builder isCenterHorizontal(boolean center) {
            centerHorizontal = center;
            return this;
        }

        /** Dim the screen behind the popup (the default). */
        public Builder hasShadowBg(boolean shadow) {
            shadowBg = shadow;
            return this;
        }

        /** A list of texts (icons optional, one resource id per item) attached to atView. */
        public AttachListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener) {
            return new AttachListPopupView(context, atView, position, centerHorizontal, shadowBg, data, iconIds, listener);
        }
    }
}
