/* Stand-in for RollViewPager (com.jude.rollviewpager), which is not served here: a page indicator the pager drives. */
package com.jude.rollviewpager;

public interface HintView {

    void initView(int length);

    void setCurrent(int current);
}
