/* Stand-in for RollViewPager (com.jude.rollviewpager), which is not served here: a tap on a page. */
package com.jude.rollviewpager;

public interface OnItemClickListener {

    /** position: the page's index in the adapter's real items. */
    void onItemClick(int position);
}
