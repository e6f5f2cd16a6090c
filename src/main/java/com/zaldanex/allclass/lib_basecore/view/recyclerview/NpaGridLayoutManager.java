/*
 * GridLayoutManager that reports no support for predictive item animations, so RecyclerView skips
 * the pre-layout pass for item changes.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 关闭预测动画的 GridLayoutManager，避免数据整体替换时的 Inconsistency 异常
 */
public class NpaGridLayoutManager extends GridLayoutManager {

    public NpaGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
