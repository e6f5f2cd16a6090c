package com.zaldanex.allclass.lib_basecore.view.recyclerview;

/**
 * 列表的布局方式，见 RecyclerViewSupport.setRecyclerViewType
 */
public enum RecyclerViewType {
    /**
     * 网格，按 RvItem.spanCount 分列
     */
    DEAFAULT,
    WATERFALL,
    HORIZONTAL,
    VERTICAL,
    FLOW
}
