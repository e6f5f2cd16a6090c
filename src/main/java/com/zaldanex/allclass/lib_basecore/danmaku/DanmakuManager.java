/*
 * Holds one danmaku view and forwards text to it; the constructor ignores its context, so nothing
 * shows until setDanmakuView is called.
 */
package com.zaldanex.allclass.lib_basecore.danmaku;

import android.content.Context;
import android.text.TextUtils;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * 弹幕：把跑马灯文字交给页面上的弹幕View显示
 */
public class DanmakuManager {

    private IDanmakuView danmakuView;

    public DanmakuManager(Context context) {
    }

    public void setDanmakuView(IDanmakuView danmakuView) {
        this.danmakuView = danmakuView;
    }

    public void addDanmuText(String text) {
        if (danmakuView == null || TextUtils.isEmpty(text)) {
            return;
        }
        danmakuView.addDanmaku(text);
    }

    public void destroy() {
        // Clearing the reference makes later adds no-ops and a second destroy harmless.
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
    }
}
