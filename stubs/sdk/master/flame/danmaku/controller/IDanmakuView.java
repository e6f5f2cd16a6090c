/*
 * Stand-in for DanmakuFlameMaster's IDanmakuView (the library is not served): the members that
 * lib_basecore's DanmakuManager calls.
 */
package master.flame.danmaku.controller;

public interface IDanmakuView {

    /**
     * Queues one line of text that then scrolls across the view.
     */
    void addDanmaku(CharSequence text);

    /**
     * Texts shown or waiting to be shown.
     */
    int getDanmakuCount();

    void release();
}
