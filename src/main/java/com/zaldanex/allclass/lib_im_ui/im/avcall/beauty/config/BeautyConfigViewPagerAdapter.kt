package com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.config

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * The beauty panel's pages: one prepared list view per tab, titled for the tab layout.
 */
class BeautyConfigViewPagerAdapter(private val tabs: List<BeautyTabItem>) : PagerAdapter() {

    override fun getCount(): Int = tabs.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = tabs[position].view
        // a page view can still sit in the container when it is instantiated again
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getPageTitle(position: Int): CharSequence = tabs[position].title
}
