/*
 * Wraps each subclass layout in a shared frame with a title bar, a content area, an error or empty
 * overlay that is built on first use, and a loading dialog. setContentView inflates the frame,
 * adds the subclass view to the content FrameLayout, then runs the subclass hooks in a fixed order
 * through init. The isResuming flag is set in onResume and cleared in onStop, and showLoading
 * opens its dialog only while it is true. Permission requests start in requestPermissions and come
 * back in onRequestPermissionsResult, which reports to the one stored RequestPermissionCallBack.
 * Optional features such as the network receiver, the immersive status bar and the exit animations
 * are turned on by overriding boolean hooks.
 */
package com.zaldanex.allclass.lib_basecore.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zaldanex.allclass.lib_basecore.BaseCoreController;
import com.zaldanex.allclass.lib_basecore.R;
import com.zaldanex.allclass.lib_basecore.dialog.FFSimpleDialog;
import com.zaldanex.allclass.lib_basecore.utils.StatusBarUtils;
import com.zaldanex.allclass.lib_basecore.view.ErrorUiView;
import com.zaldanex.allclass.lib_utils.DensityUtils;

public abstract class
BaseActivity extends SwipeBackAppCompatActivity implements IBaseView {
    /**
     * Request code used by requestPermissions. onRequestPermissionsResult handles this code and
     * 1001, and shows the album-permission text for this one and the calendar text for 1001.
     */
    private final int mRequestCode = 0x400;
    /**
     * Reset to true at the start of every onRequestPermissionsResult call and set false when a
     * denial is found for a handled code. requestPermissions declares a local variable with the
     * same name, so only onRequestPermissionsResult changes this field.
     */
    protected boolean hasAllGranted = true;
    /**
     * Holds the callback from the latest requestPermissions call. Each new request replaces it,
     * and results are reported to whichever callback is stored when they arrive.
     */
    private RequestPermissionCallBack mRequestPermissionCallBack;
    /**
     * initBaseContent reads this when the layout is set, so a showTitleBar call made before
     * setContentView still takes effect. While it is false, getTitleTv returns null.
     */
    private boolean isShowTitleBar = true;
    /**
     * True from onResume until onStop, and true initially. showLoading returns without showing
     * anything while it is false.
     */
    protected boolean isResuming = true;

    /**
     * Created on the first showLoading that passes its checks and reused afterwards, so its text
     * stays whatever was passed the first time.
     */
    protected Dialog loadingDialog = null;
    /**
     * Content FrameLayout of the shared frame. It holds the subclass view and, once created, the
     * error overlay stacked above it.
     */
    protected FrameLayout contentView;
    /**
     * Null until the first show*UI call builds it through initErrorUi.
     */
    protected ErrorUiView errorUiView;
    protected ImageView mBaseComBackIv;
    protected TextView mBaseComTitleTv;
    protected FragmentActivity mActivity;
    private RelativeLayout mBaseComTitleBar;
    private LinearLayout mBaseComTitleRightLayout;
    private LinearLayout mBaseComTitleLeftLayout;
    private LinearLayout mBaseComTitleCloseLayout;
    private TextView mBaseComRightTextBtn;

    /**
     * 监听网络状态切换的BroadcastReceiver
     */
    private ConnectionChangeReceiver receiver = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The immersive window mode is applied before any content view exists, based on the
        // isOpenImmersive hook, which is false by default.
        if (isOpenImmersive()) {
            StatusBarUtils.immersiveForWindow(this);
        }

        mActivity = this;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The shared frame becomes the window content, and the layout the caller passes in is
        // nested inside it.
        super.setContentView(R.layout.activity_base_activity);
        mRootView = findViewById(R.id.id_base_com_container);
        contentView = findViewById(R.id.id_base_com_fl_content);
        // Inflated against contentView so that the XML root's layout params are resolved, but with
        // attachToRoot false. It is then added explicitly on the next line.
        View view = inflater.inflate(layoutResID, contentView, false);
        contentView.addView(view);
        // The hooks run only after the subclass view is attached, so findViewByIds and the later
        // hooks see the full view tree.
        init(view);
        //显示沉浸状态栏与否
        initStatusBarMode();
    }

    /**
     * initBaseContent binds the title views first, so initParams and the later hooks can already
     * call setTitle or setRightBtn. findViewByIds receives the subclass root view, and
     * fetchPageData runs last, after the listeners and notifications are registered.
     */
    private void init(View view) {
        if (isNetworkSwitchOpened()) {
            registerNetworkReceiver();
        }
        // The back icon goes through onBackPressed, not onBackBtnClick, so overriding
        // onBackBtnClick does not change what the icon does.
        findViewById(R.id.id_base_com_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initBaseContent();
        initParams();
        findViewByIds(view);
        addListener();
        registerNotifications();
        fetchPageData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables showLoading once the activity is in the foreground again.
        isResuming = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared in onStop rather than onPause, so loading can still be shown while the activity
        // is paused but visible.
        isResuming = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // remove notifications
        unRegisterNotifications();
        // isNetworkSwitchOpened is evaluated again here, so the hook must return the same value it
        // returned during init. The receiver null check covers activities where setContentView
        // never ran.
        if (isNetworkSwitchOpened() && receiver != null)
            unregisterReceiver(receiver);
    }

    protected void initBaseContent() {
        // Binds every title-bar view and applies the current isShowTitleBar value. This runs from
        // init, so it requires the shared frame to be inflated first.
        mBaseComTitleBar = (RelativeLayout) findViewById(R.id.id_base_com_rl_title);
        //控制标题的现实与否
        mBaseComTitleBar.setVisibility(isShowTitleBar() ? View.VISIBLE : View.GONE);

        mBaseComBackIv = (ImageView) findViewById(R.id.id_base_com_iv_back);
        mBaseComTitleTv = (TextView) findViewById(R.id.id_base_com_tv_title);
        mBaseComTitleRightLayout = findViewById(R.id.id_base_com_ll_right_btn_layout);
        mBaseComTitleLeftLayout = findViewById(R.id.id_base_com_ll_left_btn_layout);
        mBaseComTitleCloseLayout = findViewById(R.id.id_base_com_ll_close_btn_layout);
        mBaseComRightTextBtn = findViewById(R.id.id_base_com_tv_right_btn_text);
    }

    /***
     *  设置页面的内容背景
     * @param resid
     */
    public void setBackgroundResource(int resid) {
        // mRootView is assigned in setContentView, so this requires setContentView to have run.
        mRootView.setBackgroundResource(resid);
    }

    public RelativeLayout getContainer() {
        return mRootView;
    }


    /**
     * 设置标题
     *
     * @param resId 标题资源id
     */
    @Override
    public void setTitle(int resId) {
        // Ignored before setContentView binds the title view.
        if (mBaseComTitleTv != null) {
            mBaseComTitleTv.setText(resId);
        }
    }

    /**
     * Dereferences the title view without a check, so setContentView must have run first.
     */
    public void setTitle(String title) {
        mBaseComTitleTv.setText(title);
    }

    public void setTitleBarBgColor(@ColorInt int color) {
        if (mBaseComTitleBar != null) {
            mBaseComTitleBar.setBackgroundColor(color);
        }
    }

    /**
     * Uses View.setAlpha, where 0 is fully transparent and 1 is opaque. The title keeps its layout
     * space at any alpha.
     */
    public void setTilteAlpha(float alpha) {
        if (mBaseComTitleTv != null) {
            mBaseComTitleTv.setAlpha(alpha);
        }
    }

    public void setTitleTranslationY(float translationY) {
        if (mBaseComTitleTv != null) {
            mBaseComTitleTv.setTranslationY(translationY);
        }
    }

    public void rightTitleClick(View v) {
    }

    public void setRightBtn(View view) {
        if (mBaseComTitleRightLayout == null)
            return;
        // Replaces any earlier custom view, so the right-side container holds at most one child
        // set through here, and the container is made visible.
        mBaseComTitleRightLayout.removeAllViews();
        mBaseComTitleRightLayout.setVisibility(View.VISIBLE);
        mBaseComTitleRightLayout.addView(view);
    }

    public TextView getRightTextBtn() {
        return mBaseComRightTextBtn;
    }

    public void setRightBtnText(String btnText) {
        mBaseComRightTextBtn.setVisibility(View.VISIBLE);
        mBaseComRightTextBtn.setText(btnText);
    }

    public void setRightBtnTextColor(int colorId) {
        // colorId is a color resource id resolved through Resources.getColor, not a packed
        // ColorInt.
        mBaseComRightTextBtn.setTextColor(getResources().getColor(colorId));
    }

    public void setLeftBtn(View view) {
        // Unlike setRightBtn, this leaves the container's visibility unchanged.
        mBaseComTitleLeftLayout.removeAllViews();
        mBaseComTitleLeftLayout.addView(view);
    }

    public void showCloseBtn() {
        mBaseComTitleCloseLayout.setVisibility(View.VISIBLE);
    }

    public void setBackIcon(int resid) {
        mBaseComBackIv.setBackgroundResource(resid);
    }

    public boolean isShowTitleBar() {
        return isShowTitleBar;
    }

    public void showTitleBar(boolean isShowTitleBar) {
        this.isShowTitleBar = isShowTitleBar;
        if (mBaseComTitleBar != null) {
            mBaseComTitleBar.setVisibility(isShowTitleBar ? View.VISIBLE : View.GONE);
        }
    }

    protected View getTitleBar() {
        return mBaseComTitleBar;
    }

    public TextView getTitleTv() {
        // Returns null while the bar is hidden, so callers must handle null.
        return isShowTitleBar ? mBaseComTitleTv : null;
    }

    /**
     * Delegates to onCloseBtnClick, which finishes by default, so overriding onCloseBtnClick
     * changes this path too.
     */
    public void closeBtnClick(View v) {
        onCloseBtnClick();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onBackBtnClick() {
        finish();
    }

    public void onCloseBtnClick() {
        finish();
    }

    /***
     * 注册广播接收者
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 注册网络连接的广播接收者
        // The receiver instance is created once and reused if registration runs again.
        if (receiver == null) {
            receiver = new ConnectionChangeReceiver();
        }
        registerReceiver(receiver, filter);
    }

    /**
     * 监听网络连接的BroadcasterReceiver
     */
    private class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores the broadcast when there is no context or no ConnectivityManager.
            if (context == null)
                return;
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null)
                return;
            NetworkInfo gprs = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Both the mobile and the Wi-Fi entries must exist, otherwise the broadcast is
            // ignored. If they do, connected is true when either transport is connected; for
            // example, Wi-Fi connected with mobile off gives true.
            if (gprs == null || wifi == null)
                return;
            onNetWorkConnected(gprs.isConnected() || wifi.isConnected());
        }
    }

    @Override
    public void finish() {
        // The transition is overridden right after super.finish to pick the exit animation. The
        // bottom slide is used only when both hooks return true, and (0, 0) turns animation off.
        super.finish();
        if (isSupportExitActivityAnim()) {
            if (isSupportBottomExitActivityAnim()) {
                overridePendingTransition(R.anim.slide_down_global, R.anim.slide_up_global);
            } else {
                overridePendingTransition(R.anim.slide_in_front_global, R.anim.slide_out_right_global);
            }
        } else {
            overridePendingTransition(0, 0);
        }
    }

    public boolean isCanFinishActivity() {
        return true;
    }

    protected boolean isSupportExitActivityAnim() {
        return true;
    }

    protected boolean isSupportBottomExitActivityAnim() {
        return false;
    }

    @Override
    public void showLoading() {
        // Posts to the UI thread, or runs immediately when already on it. The dialog then shows an
        // empty text string.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading("");
            }
        });
    }

    @Override
    public void showLoading(String content) {
        // Returns early if the dialog is already showing or the activity is past onStop. For
        // example, showLoading("A"), then hideLoading, then showLoading("B") shows "A" again,
        // because the text is set only when the dialog is created.
        if (loadingDialog != null && loadingDialog.isShowing())
            return;
        if (!isResuming)
            return;
        if (loadingDialog == null) {
            View loadingView = LayoutInflater.from(this).inflate(R.layout.layout_loading, null);
            TextView tv = loadingView.findViewById(R.id.tv_loading);
            if (tv != null)
                tv.setText(content);

            View loadingIcon = loadingView.findViewById(R.id.loading_view);
            if (loadingIcon != null) {
                // The loading view's background must be an AnimationDrawable, or the cast fails.
                // It is started once, when the dialog is created.
                AnimationDrawable drawable = (AnimationDrawable) loadingIcon.getBackground();
                drawable.start();
            }

            loadingDialog = new Dialog(this, R.style.loading_dialog);
            // A touch outside the dialog cancels it, so callers can't rely on it staying up until
            // hideLoading.
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.setContentView(loadingView, new LinearLayout.LayoutParams((LinearLayout.LayoutParams.WRAP_CONTENT), (LinearLayout.LayoutParams.WRAP_CONTENT)));
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    // Dismisses only while the activity is not destroyed. The dialog reference is
                    // kept either way.
                    if (!isDestroyed()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void showErrorResponeseUI(String errorMsg) {
        // On first use the overlay comes from initErrorUi, with its retry listener on the overlay
        // root. On later calls the retry listener is also put on the inner error layout, because
        // showEmptyUI clears that one.
        if (errorUiView == null)
            initErrorUi();
        else
            setErrorUiViewOnClickListener();
        errorUiView.setError(errorMsg, getErrorResponeseTryMsg(), getErrorResponeseIcon());
    }

    @Override
    public void showEmptyUI(String emptyMsg) {
        if (errorUiView == null)
            initErrorUi();
        // The empty state clears only the inner layout's listener. The root listener set in
        // initErrorUi still triggers a reload.
        disableErrorUiViewOnClickListener();
        errorUiView.setError(emptyMsg, getEmptyTryMsg(), getEmptyIcon());
    }

    @Override
    public void showNoNetWorkUI(String netErrorMsg) {
        if (errorUiView == null)
            initErrorUi();
        else
            setErrorUiViewOnClickListener();
        errorUiView.setError(netErrorMsg, getNoNetTryMsg(), getNoNetIcon());
    }

    @Override
    public void showWeakNetWorkUI(String netErrorMsg) {
        if (errorUiView == null)
            initErrorUi();
        else
            setErrorUiViewOnClickListener();
        errorUiView.setError(netErrorMsg, getWeakNetTryMsg(), getWeakNetIcon());
    }

    @Override
    public void hideErrorUI() {
        // Hides the overlay if it is visible. The view stays attached to contentView for reuse.
        if (errorUiView != null && errorUiView.getVisibility() == View.VISIBLE)
            errorUiView.setVisibility(View.GONE);
    }

    public void showErrorUI(String errorMsg) {
        // Both classifiers here return false, so every message goes to showErrorResponeseUI.
        // errorMsg is used only to choose the state, and null is passed on as the displayed
        // message.
        if (isTimeoutError(errorMsg))//超时
            showWeakNetWorkUI(null);
        else if (isNoNetError(errorMsg))//没网络
            showNoNetWorkUI(null);
        else
            showErrorResponeseUI(null);
    }

    private boolean isNoNetError(String errorMsg) {
        return false;
    }

    private boolean isTimeoutError(String errorMsg) {
        return false;
    }

    /**
     * 灰掉当前ErrorUiView的点击监听器
     */
    public void disableErrorUiViewOnClickListener() {
        if (errorUiView != null && errorUiView.getErrorLl() != null)
            errorUiView.getErrorLl().setOnClickListener(null);
    }

    /**
     * 设置当前ErrorUiView的点击监听器
     */
    public void setErrorUiViewOnClickListener() {
        // Tapping the overlay hides it, then calls fetchPageData, then onReload, in that order.
        if (errorUiView != null && errorUiView.getErrorLl() != null) {
            errorUiView.getErrorLl().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideErrorUI();
                    fetchPageData();
                    onReload();
                }
            });
        }
    }

    /**
     * 距离上方的距离， 防止点击标题
     *
     * @return
     */
    protected int marginTop() {
        // The overlay starts 200 dp, converted to pixels, below the content top, so it leaves the
        // title area uncovered.
        return DensityUtils.dp2px(this, 200);
    }

    /**
     * 距离下面的边距
     *
     * @return
     */
    protected int marginBottom() {
        return 0;
    }

    public void initErrorUi() {
        errorUiView = new ErrorUiView(this);
        errorUiView.setVisibility(View.GONE);
        errorUiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorUI();
                fetchPageData();
                onReload();
            }
        });

        // -1 is MATCH_PARENT for both width and height. The margins come from the overridable
        // marginTop and marginBottom.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.bottomMargin = marginBottom();
        layoutParams.topMargin = marginTop();
        // Added after the subclass view, so the overlay draws on top of it inside the FrameLayout.
        contentView.addView(errorUiView, layoutParams);
    }

    /**
     * The retry-text and icon hooks return null and 0 by default, and ErrorUiView.setError
     * receives those values unless a subclass overrides them.
     */
    protected String getErrorResponeseTryMsg() {
        return null;
    }

    protected int getErrorResponeseIcon() {
        return 0;
    }

    protected String getNoNetTryMsg() {
        return null;
    }

    protected int getNoNetIcon() {
        return 0;
    }

    protected String getWeakNetTryMsg() {
        return null;
    }

    protected int getWeakNetIcon() {
        return 0;
    }

    protected String getEmptyTryMsg() {
        return null;
    }

    protected int getEmptyIcon() {
        return 0;
    }

    /**
     * 网络正常。用户重试后调用
     */
    protected void onReload() {
    }

    /**
     * Called on the main thread for each connectivity broadcast the receiver does not ignore.
     */
    protected void onNetWorkConnected(boolean connected) {
    }

    /**
     * Gates registration of the receiver in init and its removal in onDestroy.
     */
    protected boolean isNetworkSwitchOpened() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // BaseCoreController sees every result before the local handling, including request codes
        // this class does not handle.
        BaseCoreController.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        StringBuilder sb = new StringBuilder();
        for (String p : permissions) {
            sb.append(p + "\r\n");
        }
        hasAllGranted = true;
        // Only 1001 and mRequestCode are handled here. Other codes leave hasAllGranted true and
        // call no callback.
        if (requestCode == 1001 || requestCode == mRequestCode) {
            // Stops at the first denied entry. For example, results [granted, denied, denied]
            // examine index 1 only, so at most one dialog or one denied() call happens.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasAllGranted = false;
                    // When no rationale should be shown after a denial, a settings dialog appears.
                    // Its left button calls denied(), and its right button opens the app details
                    // settings without calling any callback.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        String tite = "";
                        String c = "";
                        if (requestCode == 1001) {
                            c = "请在系统设置中开启\"日历\"访问权限";
                            tite = "日历权限被禁用";
                        } else {
                            c = "请在系统设置中开启\"相册\"访问权限";
                            tite = "相册权限被禁用";
                        }
                        //如果用户选择了不再提醒，就提示到设置里面开启权限
                        FFSimpleDialog dialog = new FFSimpleDialog(this);
                        dialog.setContent(c);
                        dialog.setRightButton(getString(R.string.permission_setting));
                        dialog.setLeftButton(getString(R.string.cancel));
                        dialog.setTitle(tite);
                        dialog.setOnDialogClickListener(new FFSimpleDialog.OnDialogClickListener() {
                            @Override
                            public void OnLeftClick(Dialog dialog) {
                                if (mRequestPermissionCallBack != null) {
                                    mRequestPermissionCallBack.denied();
                                }
                            }

                            @Override
                            public void OnRightClick(Dialog dialog) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                        dialog.show();
                    } else {
                        if (mRequestPermissionCallBack != null) {
                            mRequestPermissionCallBack.denied();
                        }
                    }
                    break;
                }
            }
            // granted() runs only when no handled result was denied. An empty grantResults array
            // leaves the flag true and also reports granted.
            if (hasAllGranted) {
                if (mRequestPermissionCallBack != null) {
                    mRequestPermissionCallBack.granted();
                }
            }
        }
    }

    /**
     * 检测权限
     *
     * @param permissions 需要检测的权限，如果是多个，全部都同意后才会回调granted()
     * @param callBack    检测权限是否通过的回调
     */
    public void requestPermissions(Context context, String[] permissions, RequestPermissionCallBack callBack) {
        // The callback is stored before checking, so it also receives the asynchronous result.
        mRequestPermissionCallBack = callBack;
        boolean hasAllGranted = true;
        // Finds the first permission that is not granted, then requests the whole array at once
        // with mRequestCode, and breaks out of the loop.
        for (String permission : permissions) {
            int checkPermission = ContextCompat.checkSelfPermission(context, permission);
            if (checkPermission == PackageManager.PERMISSION_DENIED) {
                hasAllGranted = false;
                // context must be an Activity, or this cast throws ClassCastException.
                Activity activity = (Activity) context;
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    ActivityCompat.requestPermissions(activity, permissions, mRequestCode);
                } else {
                    ActivityCompat.requestPermissions(activity, permissions, mRequestCode);
                }
                break;
            }
        }

        // If every permission is already granted, or the array is empty, granted() runs right away
        // with no system prompt. callBack must be non-null here.
        if (hasAllGranted) {
            mRequestPermissionCallBack.granted();
        }
    }

    /**
     * Shows a non-cancelable dialog. The right button defaults to opening the app details
     * settings, and the left button defaults to dismissing. Custom listeners receive the dialog
     * and 0 as the which argument.
     */
    public void popPermissionDialog(int message, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {
        FFSimpleDialog dialog = new FFSimpleDialog(this);
        dialog.setContent(message);
        dialog.setRightButton(getString(R.string.check_permissions_to_setting));
        dialog.setTitle("温馨提示");
        dialog.setCancelable(false);
        // Also stops this activity from finishing on an outside touch.
        BaseActivity.this.setFinishOnTouchOutside(false);
        dialog.setOnDialogClickListener(new FFSimpleDialog.OnDialogClickListener() {
            @Override
            public void OnLeftClick(Dialog dialog) {
                if (negativeClickListener != null) {
                    negativeClickListener.onClick(dialog, 0);
                } else {
                    // With a custom negative listener, that listener must dismiss the dialog
                    // itself. The right button always dismisses afterwards.
                    dialog.dismiss();
                }
            }

            @Override
            public void OnRightClick(Dialog dialog) {
                if (positiveClickListener != null) {
                    positiveClickListener.onClick(dialog, 0);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void addListener() {
    }

    /**
     * Called at the end of init and again on each overlay retry tap, so overrides must tolerate
     * repeated calls.
     */
    public void fetchPageData() {
    }

    public void findViewByIds(View view) {
    }

    public void initParams() {
    }

    public boolean isOpenImmersive() {
        return false;
    }

    protected boolean isPageStayingStatisticsSwitchOpened() {
        return false;
    }

    protected void onPageStayingPingback(long stayingTime) {
    }

    /**
     * Paired with unRegisterNotifications, which onDestroy calls after super.onDestroy.
     */
    protected void registerNotifications() {
    }

    protected void unRegisterNotifications() {
    }

    /**
     * Receives the outcome of requestPermissions: granted() when all requested permissions are
     * held, and denied() on a handled denial.
     */
    public interface RequestPermissionCallBack {
        void granted();

        void denied();
    }

    /**
     * Treats a null view as a no-op, and false maps to GONE rather than INVISIBLE.
     */
    public static void showView(View v, boolean isShow) {
        if (v != null) {
            v.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Passes any visibility constant through unchanged, and a null view is ignored.
     */
    public static void showView(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }

    }
}
