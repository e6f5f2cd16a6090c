/*
 * Base activity that keeps the root layout reference and applies the status bar mode: subclasses
 * override immersiveIntoStatusBar, may call statusBarDarkMode, and initStatusBarMode applies both
 * choices.
 */
package com.zaldanex.allclass.lib_basecore.base;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldanex.allclass.lib_basecore.utils.StatusBarUtils;

/**
 * BaseActivity 的父类：页面根布局与状态栏模式
 */
public abstract class SwipeBackAppCompatActivity extends AppCompatActivity {

    /**
     * 页面根布局，BaseActivity.setContentView 中赋值
     */
    protected RelativeLayout mRootView;

    /**
     * Remembers statusBarDarkMode so initStatusBarMode can apply the dark-icon flag again.
     */
    private boolean statusBarDark;

    /**
     * 内容是否延伸到状态栏下面（沉浸式）
     */
    public boolean immersiveIntoStatusBar() {
        return false;
    }

    /**
     * 当前页面是否弹出新IM消息提示
     */
    public boolean isShowNewIMMsg() {
        return true;
    }

    /**
     * 状态栏使用深色文字和图标
     */
    public void statusBarDarkMode() {
        statusBarDark = true;
        StatusBarUtils.setLightMode(this);
    }

    /**
     * 按 immersiveIntoStatusBar 设置状态栏：沉浸时内容铺到状态栏下，否则内容从状态栏下方开始
     */
    public void initStatusBarMode() {
        if (immersiveIntoStatusBar()) {
            StatusBarUtils.immersiveForWindow(this);
        } else {
            // Clearing only the two layout flags leaves the other bits, such as the light status
            // bar flag, as they were.
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
        }
        if (statusBarDark) {
            StatusBarUtils.setLightMode(this);
        }
    }
}
