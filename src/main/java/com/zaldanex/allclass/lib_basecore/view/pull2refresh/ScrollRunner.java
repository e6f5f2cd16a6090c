/*
 * Runnable base that adds a public isStopLoadMore flag, false at first, for subclasses and callers
 * to read.
 */
package com.zaldanex.allclass.lib_basecore.view.pull2refresh;

public abstract class ScrollRunner implements Runnable {

    public boolean isStopLoadMore = false;
}
