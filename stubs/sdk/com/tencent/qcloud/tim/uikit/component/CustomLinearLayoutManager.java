// Stand-in for TUIKit's CustomLinearLayoutManager (the project's TUIKit fork is not served).
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The conversation list is changed in place and announced row by row (ConversationProvider), so a
 * layout can meet a row count that changed under it; that layout is skipped, and the next one catches up.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // the list changed between the notice and this layout
        }
    }
}
