/*
 * Stand-in for RollViewPager (com.jude.rollviewpager), which is not served here: a PagerAdapter that
 * repeats its real items so the pager can run on endlessly. Pager positions are large; position %
 * getRealCount() is the real item. A change of data rebuilds the pages and puts the pager back on
 * the first item.
 */
package com.jude.rollviewpager.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.jude.rollviewpager.RollPagerView;

public abstract class LoopPagerAdapter extends PagerAdapter {

    /** Laps of the real items the pager can run through each way from where it starts. */
    static final int LAPS = 500;

    private final RollPagerView pager;

    public LoopPagerAdapter(RollPagerView pager) {
        this.pager = pager;
    }

    public abstract View getView(ViewGroup container, int position);

    public abstract int getRealCount();

    /** The pager position where the first real item sits midway, so it can run either way. */
    public int getStartPosition() {
        int real = getRealCount();
        return real > 1 ? real * LAPS : 0;
    }

    @Override
    public int getCount() {
        int real = getRealCount();
        return real > 1 ? real * LAPS * 2 : real;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        pager.onDataSetChanged();
    }
}
