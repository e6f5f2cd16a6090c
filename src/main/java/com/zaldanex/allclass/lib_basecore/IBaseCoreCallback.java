/*
 * Receives permission results that BaseCoreController forwards, along with the activity that
 * asked.
 */
package com.zaldanex.allclass.lib_basecore;

import android.app.Activity;

/**
 * 基础库回调：由上层模块注册到 BaseCoreController
 */
public interface IBaseCoreCallback {

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
