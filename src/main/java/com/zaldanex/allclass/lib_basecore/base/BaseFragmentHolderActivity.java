/*
 * Activity base that hosts one BaseFragment in R.id.rl_container and hides the soft keyboard when
 * the user touches outside the focused EditText. onCreate sets pan-style soft input, hides the
 * title bar, sets the holder layout and then adds the fragment from attachFragment(). Every touch
 * goes through hideSoftKeyboardOutSide before normal dispatch.
 */
package com.zaldanex.allclass.lib_basecore.base;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zaldanex.allclass.lib_basecore.R;

/**
 * 加载Fragment的Activity的基类，若不需要加载Fragment的Activity无需继承该类
 */
public abstract class BaseFragmentHolderActivity extends BaseActivity {

    //画面需要使用的Fragment
    protected abstract BaseFragment attachFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        showTitleBar(false);
        setContentView(R.layout.activity_fragment);
        BaseFragment fragment = attachFragment();
        // Adds only when the container is empty, so the fragment the system restores after
        // recreation is not duplicated. attachFragment() is still called every time, and a null
        // result adds nothing.
        if (fragment != null && getSupportFragmentManager().findFragmentById(R.id.rl_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.rl_container, fragment).commit();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The result is ignored and the event is still dispatched, so the tap that closes the
        // keyboard also reaches the view that was touched.
        hideSoftKeyboardOutSide(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 点击EditText后点击其他地方时关闭虚拟键盘
     */
    protected boolean hideSoftKeyboardOutSide(MotionEvent ev) {
        // Checked only on ACTION_DOWN, so each gesture is tested once, not on every move.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Clearing focus stops the same EditText from matching again on the next touch.
                v.clearFocus();
                return true;
            }
        }
        return false;
    }

    // 判断软键盘是否应该隐藏
    protected boolean isShouldHideInput(View v, MotionEvent ev) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框所有位置坐标
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            //判断点击位置是否点击了EditText内
            return !(ev.getX() > left) || !(ev.getX() < right) || !(ev.getY() > top) || !(ev.getY() < bottom);
        }
        return false;
    }

    @Override
    public void initParams() {

    }

    @Override
    public void findViewByIds(View view) {

    }

    @Override
    public void addListener() {

    }
}
