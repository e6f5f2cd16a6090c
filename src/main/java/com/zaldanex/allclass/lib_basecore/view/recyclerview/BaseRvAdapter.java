/*
 * Adapts a list of BaseRvItemInfo entries to RecyclerView rows built from BaseRvItemView
 * subclasses. Each entry's view type is looked up in RvViewManager to find the item-view class,
 * which is built by reflection. The holder that RecyclerView keeps points back to that item view.
 * Binding hands the entry, its position and the list size to the item view, and weakly remembers
 * the view by position for getItemView. Attach, detach and recycle callbacks go to the item view's
 * lifecycle methods, and attaching also sets full span in staggered grids.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zaldanex.allclass.lib_basecore.view.DefaultRvItemView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

public class BaseRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = "BaseRvAdapter";
    /**
     * Position-to-item-view map filled on each bind; the weak references let views that
     * RecyclerView drops be collected, so a key can remain after its view is gone.
     */
    protected HashMap<Integer, WeakReference<BaseRvItemView>> views = new HashMap<>();
    private Context context;
    /**
     * The caller's own list is kept, not a copy; getDataList swaps a null list for an empty one so
     * counts and view types still work.
     */
    protected ArrayList<BaseRvItemInfo> infos;
    protected FragmentManager fragmentManager;

    public BaseRvAdapter(Context context, FragmentManager fragmentManager, ArrayList<BaseRvItemInfo> infos) {
        this.fragmentManager = fragmentManager;
        this.infos = infos;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseRvViewHolder baseRvViewHolder = null;
        // Null when no class is registered for this view type, which leads to the default view
        // below.
        Class clazz = RvViewManager.getInstance().getViewClass(viewType);
        if (clazz != null) {
            try {
                if (fragmentManager != null) {
                    // Item-view classes must declare a (Context, FragmentManager, ViewGroup)
                    // constructor; with no FragmentManager, or when lookup or construction throws,
                    // this block builds no holder.
                    Constructor constructor = clazz.getDeclaredConstructor(Context.class, FragmentManager.class, ViewGroup.class);
                    constructor.setAccessible(true);
                    BaseRvItemView baseRvItemView = (BaseRvItemView) constructor.newInstance(context, fragmentManager, parent);
                    baseRvViewHolder = baseRvItemView.getViewHolder();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // RecyclerView must never receive null, so every failure above ends in a DefaultRvItemView
        // holder.
        if (baseRvViewHolder == null) {
            baseRvViewHolder = new DefaultRvItemView(context, fragmentManager, parent).getViewHolder();
        }
        return baseRvViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder == null)
            return;

        if (infos == null)
            return;

        final BaseRvViewHolder baseRvViewHolder = (BaseRvViewHolder) holder;

        BaseRvItemInfo info = infos.get(position);

        BaseRvItemView baseView = baseRvViewHolder.getBaseView();
        baseView.updateView(this, infos.size(), position, info);
        // The tag and the map key both record the position as of this bind.
        baseView.setTag(Integer.valueOf(position));
        views.put(position, new WeakReference<BaseRvItemView>(baseView));

    }

    /**
     * Returns the view last bound at this position, or null when none was bound there or it has
     * since been collected.
     */
    public BaseRvItemView getItemView(int position) {
        if (views.containsKey(position)) {
            WeakReference<BaseRvItemView> weakReference = views.get(position);
            if (weakReference != null && weakReference.get() != null) {
                return weakReference.get();
            }
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return getDataList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions map to type -1 instead of throwing.
        return position >= 0 && position < getDataList().size() ? getDataList().get(position).getViewType() : -1;
    }

    /**
     * FloatingDecoration uses this to find pinned rows; out-of-range positions, including the -1
     * reported for children without a position, count as not floating.
     */
    public boolean isFloatingPosition(int position) {
        return position < getDataList().size() && position >= 0 ? getDataList().get(position).isFloating() : false;
    }

    public Object getDataByPosition(int position) {
        return null;
    }

    private ArrayList<BaseRvItemInfo> getDataList() {
        if (infos == null)
            infos = new ArrayList<>();

        return infos;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder == null)
            return;


        BaseRvViewHolder baseRvViewHolder = (BaseRvViewHolder) holder;
        BaseRvItemView view = baseRvViewHolder.getBaseView();
        view.onAttached();

        final ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // A staggered-grid row spans every column exactly when its type's span size equals
        // RvViewManager's span count; e.g. span size 2 with a count of 2 is full span, and span
        // size 1 is not.
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            params.setFullSpan(RvViewManager.getInstance().getSpanSize(baseRvViewHolder.getBaseView().getInfo().getViewType()) == RvViewManager.getInstance().getSpanCounts());
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder == null)
            return;

        BaseRvViewHolder baseRvViewHolder = (BaseRvViewHolder) holder;
        BaseRvItemView view = baseRvViewHolder.getBaseView();
        view.onDetached();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder == null)
            return;

        // Recycling maps to onRelease, so a recycled view reports isRelease until it is attached
        // again.
        BaseRvViewHolder baseRvViewHolder = (BaseRvViewHolder) holder;
        BaseRvItemView view = baseRvViewHolder.getBaseView();
        view.onRelease();
    }

}
