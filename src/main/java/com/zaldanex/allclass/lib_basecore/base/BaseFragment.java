/*
 * Wraps the subclass layout in a FrameLayout so one shared ErrorUiView can be laid over it, and
 * forwards loading indicators to a hosting BaseActivity. onCreateView inflates
 * provideLayoutResId() once and keeps the container, so a recreated view returns the same
 * container. Error, empty, no-network, weak-network and no-data screens all reuse the errorUiView
 * created on first need. On the retryable screens a tap hides the overlay, then calls
 * fetchPageData(false) and onReload(). Subclasses supply icons, retry texts and margins through
 * overridable getters. The handler runs posted runnables on the main thread.
 */
package com.zaldanex.allclass.lib_basecore.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaldanex.allclass.lib_basecore.view.ErrorUiView;
import com.zaldanex.allclass.lib_utils.DensityUtils;

@SuppressWarnings("unchecked")
public abstract class BaseFragment extends Fragment implements IBaseView {
    /**
     * Computed from the runtime class, so each subclass gets its own name.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * Set only in onAttach, so onCreateView, initErrorUi and marginTop need the fragment to be
     * attached before they run.
     */
    protected Context context = null;
    protected View rootView = null;//根视图
    /**
     * This is both the view returned to the fragment manager and the parent the error overlay is
     * added to, so initErrorUi needs onCreateView to have run first.
     */
    protected FrameLayout containerView = null;//根视图的父容器
    private boolean isViewCreated = false;//视图是否已经初始化
    /**
     * Bound to the main looper, so runnables from postDelayed run on the UI thread whichever
     * thread posts them.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    protected ErrorUiView errorUiView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once per fragment instance and never cleared in onDestroyView, so a view recreated
        // later returns the same container and root view, along with any errorUiView already
        // added.
        if (null == containerView) {
            // attachToRoot is false, so the inflated layout goes only into containerView and the
            // fragment manager attaches the container itself.
            rootView = inflater.inflate(provideLayoutResId(), container, false);
            containerView = new FrameLayout(context);
            containerView.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return containerView;
    }

    protected abstract int provideLayoutResId();
    protected void findViews(View view){};
    protected void onReload(){};
    protected void initData(){} //初始化内部数据
    protected void fetchPageData(boolean isRefresh){}//请求数据的方法
    protected void registerNotifications(){};//事件订阅
    protected void unRegisterNotifications(){};//取消事件订阅


    public void scrollToTop(){}
    public void startRefresh(){}

    /**
     * Searches only rootView, so views inside the error overlay are not found. It returns null for
     * NO_ID or before onCreateView. The cast is unchecked, so asking for the wrong T fails with a
     * ClassCastException where the result is used.
     */
    public final <T extends View> T findViewById(int viewId) {
        return (viewId != View.NO_ID && rootView != null) ? (T) rootView.findViewById(viewId) : null;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is cleared in onDestroyView, so this sequence runs again on every view
        // creation. Views are found before initData, and the first fetch passes isRefresh true.
        // Subscriptions from an earlier view are dropped before they are made again.
        if (!isViewCreated) {
            findViews(view);
            initData();
            fetchPageData(true);
            unRegisterNotifications();
            registerNotifications();
            isViewCreated = true;
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
    }
    @Override
    public void onDestroy() {
        // Subscriptions are dropped only when the fragment itself is destroyed, not on
        // onDestroyView; onViewCreated drops and remakes them on each new view.
        unRegisterNotifications();
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        showLoading("");
    }

    @Override
    public void showLoading(String tips) {
        // Pages whose user-visible hint is false do not raise the activity's loading UI. Hiding
        // only checks isAdded, so a hidden page can still dismiss it.
        if (!getUserVisibleHint()) return;
        FragmentActivity activity = getActivity();
        // Nothing happens if there is no activity or it is not a BaseActivity.
        if(activity instanceof BaseActivity){
            ((BaseActivity) activity).showLoading(tips);
        }
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    public void dismissLoadingDialog() {
        // getActivity returns null when the fragment is not added, so the call stops here.
        if (!isAdded()) return;
        FragmentActivity activity = getActivity();
        if(activity instanceof BaseActivity){
            ((BaseActivity) activity).hideLoading();
        }
    }

    @Override
    public void showErrorResponeseUI(String tips) {
        // The first call gets its listener from initErrorUi. Later calls put the retry listener
        // back, because the empty and no-data screens remove it.
        if (errorUiView == null){
            initErrorUi();
        }else {
            setErrorUiViewOnClickListener();
        }
        // No retry message and icon 0 are passed; only the tips text comes from the caller.
        errorUiView.setError(tips, null, 0);
    }

    @Override
    public void showEmptyUI(String tips) {
        if (errorUiView == null){
            initErrorUi();
        }
        // The listener is removed even right after creation, so tapping the empty screen never
        // starts a refetch.
        disableErrorUiViewOnClickListener();
        errorUiView.setError(tips, getEmptyTryMsg(), getEmptyIcon());
    }

    /**
     * Same as the interface version, but the caller picks the icon instead of getEmptyIcon().
     */
    public void showEmptyUI(int emptyIcon, String tips) {
        if (errorUiView == null){
            initErrorUi();
        }
        disableErrorUiViewOnClickListener();
        errorUiView.setError(tips, getEmptyTryMsg(), emptyIcon);
    }

    @Override
    public void showNoNetWorkUI(String tips) {
        if (errorUiView == null){
            initErrorUi();
        }else {
            setErrorUiViewOnClickListener();
        }
        errorUiView.setError(tips, getNoNetTryMsg(), getNoNetIcon());
    }

    @Override
    public void showWeakNetWorkUI(String netWorkErrorMsg) {
        if (errorUiView == null){
            initErrorUi();
        }else {
            setErrorUiViewOnClickListener();
        }
        errorUiView.setError(netWorkErrorMsg, getWeakNetTryMsg(), getWeakNetIcon());
    }

    @Override
    public void hideErrorUI() {
        // Does nothing if no error screen has been created yet.
        if(errorUiView != null){
            if(errorUiView.getVisibility() == View.VISIBLE){
                errorUiView.setVisibility(View.GONE);
            }
        }
    }
    //error页面到顶部的距离margin
    protected int marginTop(){
        // Default top offset of 200 dp, so the overlay starts below the upper part of the page.
        // Subclasses can override it, for example to 0 to cover everything.
        return DensityUtils.dp2px(context, 200);
    }
    //error页面到底部的距离margin
    protected int marginBottom(){
        return 0;
    }

    /**
     * These null and 0 defaults go straight into setError; subclasses override them per screen
     * type.
     */
    protected String getEmptyTryMsg(){
        return null;
    }
    protected int getEmptyIcon(){
        return 0;
    }
    protected String getWeakNetTryMsg(){
        return null;
    }
    protected int getWeakNetIcon(){
        return 0;
    }
    protected String getNoNetTryMsg(){
        return null;
    }
    protected int getNoNetIcon(){
        return 0;
    }

    //初始化error的view
    public void initErrorUi() {
        // Starts GONE. Because FrameLayout draws later children on top, adding it after rootView
        // places it above the page content.
        errorUiView = new ErrorUiView(context);
        errorUiView.setVisibility(View.GONE);
        // isRefresh false tells a retry apart from the first fetch in onViewCreated, which passes
        // true. The overlay is hidden before the fetch starts.
        errorUiView.getErrorLl().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorUI();
                fetchPageData(false);
                onReload();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.bottomMargin = marginBottom();
        params.topMargin = marginTop();
        // Throws a NullPointerException if called before onCreateView has created containerView.
        containerView.addView(errorUiView, params);
    }

    public void disableErrorUiViewOnClickListener() {
        if (errorUiView != null && errorUiView.getErrorLl() != null){
            errorUiView.getErrorLl().setOnClickListener(null);
        }
    }

    public void setErrorUiViewOnClickListener() {
        if (errorUiView != null && errorUiView.getErrorLl() != null){
            // Each call installs a new listener that replaces the old one. It has the same hide,
            // fetchPageData(false), onReload order as the one in initErrorUi.
            errorUiView.getErrorLl().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideErrorUI();
                    fetchPageData(false);
                    onReload();
                }
            });
        }
    }

    /** A resumed fragment is the one shown (ViewPager2 resumes only its current page). */
    @Override
    public void onResume() {
        super.onResume();
        fragmentVisible();
    }

    public void fragmentVisible() {
        
    }

    //展示和服务端交互等报错
    public void showErrorUI(String error){
        // Each branch passes null tips, so the chosen screen shows only the retry text and icon
        // from its getters.
        if (isTimeoutError(error)) {//网络不给力
            showWeakNetWorkUI(null);
        } else if (isNoNetError(error)) {//网络没有连接的错误
            showNoNetWorkUI(null);
        } else {
            showErrorResponeseUI(null);
        }
    }

    private boolean isNoNetError(String error) {
        return false;
    }

    private boolean isTimeoutError(String error) {
        return false;
    }

    /**
     * Like the empty screen, the no-data screen removes the tap listener, so it cannot trigger a
     * reload.
     */
    public void showNoDataView(int iconRes, String text) {
        if (errorUiView == null){
            initErrorUi();
        }
        disableErrorUiViewOnClickListener();
        errorUiView.setNoDataViews(iconRes, text);
    }

    /**
     * false maps to GONE, not INVISIBLE, so the view also stops taking layout space. A null view
     * is ignored.
     */
    public static void showView(View view, boolean isShow){
        if(view != null){
            view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public static void showView(View view, int visibility ){
        if(view != null){
            view.setVisibility(visibility);
        }
    }

    /**
     * Any pending copy of the same runnable is removed first, so repeated calls reschedule instead
     * of queueing duplicates. For example, calls with 500 ms at t=0 and at t=300 ms run it once,
     * at t=800 ms.
     */
    protected void postDelayed(Runnable runnable, long delayDuration) {
        if (handler != null) {
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
            handler.postDelayed(runnable, delayDuration);
        }
    }

    protected void removeRunnable(Runnable runnable) {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
