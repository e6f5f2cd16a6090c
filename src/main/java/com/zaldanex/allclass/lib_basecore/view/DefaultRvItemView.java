/*
 * Fallback list item that inflates a default layout and binds nothing; the RvItem annotation
 * registers it under the id below with span count 1.
 */
package com.zaldanex.allclass.lib_basecore.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.zaldanex.allclass.lib_basecore.R;
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView;
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem;

@RvItem(id = DefaultRvItemView.itemView_defaultItemView,spanCount = 1)
public class DefaultRvItemView extends BaseRvItemView{
    /**
     * The annotation reads this constant, so the registered id follows any change made here.
     */
    public static final int itemView_defaultItemView = -10001;

    public DefaultRvItemView(Context context, FragmentManager fragmentManager, ViewGroup parent) {
        super(context, fragmentManager, parent);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.view_default_ui;
    }

    @Override
    protected void initView(Context context, View rootView) {

    }

    @Override
    protected void setView() {

    }
}
