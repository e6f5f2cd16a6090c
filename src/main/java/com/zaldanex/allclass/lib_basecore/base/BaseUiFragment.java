/*
 * Adds screen-width pixel scaling, a status bar placeholder and page-stay hooks to BaseFragment.
 * onPageStayingStart and onPageStayingStop are fired from onStart and onStop, from hidden-state
 * changes and from user-visible-hint changes. Subclasses give their layout through attachLayoutId,
 * which feeds BaseFragment's final provideLayoutResId, and do view setup in initView, which
 * BaseFragment's setup sequence reaches through findViews. Intent-parameter, message and
 * back-press methods are empty defaults to override; toasts go through ToastUtils.
 */
package com.zaldanex.allclass.lib_basecore.base;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaldanex.allclass.lib_basecore.R;
import com.zaldanex.allclass.lib_basecore.UiHandler;
import com.zaldanex.allclass.lib_basecore.utils.ToastUtils;
import com.zaldanex.allclass.lib_basecore.utils.Utils;
import com.zaldanex.allclass.lib_utils.DensityUtils;

import java.util.ArrayList;

public abstract class BaseUiFragment extends BaseFragment{
    protected int screenWidth;
    protected UiHandler uiHandler;
    /**
     * Written only in onHiddenChanged, so it stays false until the fragment has been hidden or
     * shown through a transaction.
     */
    protected boolean isHidden;
    private float uiDpScale;
    private RelativeLayout rl_statusBar;


    public BaseUiFragment() {
    }

    protected abstract int attachLayoutId();

    @Override
    protected void findViews(View view) {
        initView(view);
    }

    protected void initView(View view){
        this.screenWidth = DensityUtils.getScreenWidth(context);
        // A 1080 px wide screen gives 1080 / 375 = 2.88. Until initView runs the scale is 0, so
        // getUiPx returns 0.
        uiDpScale = screenWidth / 375f;
        uiHandler = new UiHandler();

        rl_statusBar = view.findViewById(R.id.rl_statusBar);
    }
    protected void showStatusBarBgWhenTransparent(){
        if(rl_statusBar != null){
            rl_statusBar.setVisibility(View.VISIBLE);
            // Applied only when the layout has rl_statusBar; its height is set to the device
            // status bar height.
            rl_statusBar.getLayoutParams().height = Utils.getStatusHeight(getContext());
        }
    }
    protected ViewGroup getStatusBarView(){
        return rl_statusBar;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (hidden) {
            onPageStayingStop();
        } else {
            onPageStayingStart();
        }
    }

    public boolean getIsHidden() {
        return isHidden;
    }

    @Override
    public void scrollToTop() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onPageStayingStart();
        } else {
            onPageStayingStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fires on every start, and the hint and hidden paths fire it too, so one showing can
        // produce more than one start call.
        onPageStayingStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sends stop only while the page is shown, so a page already hidden or hinted away does
        // not report stop twice.
        if (!getIsHidden() && getUserVisibleHint()) {
            onPageStayingStop();
        }
    }

    protected void onPageStayingStart() {}

    protected void onPageStayingStop() {
    }

    protected boolean isPageStayingStatisticsSwitchOpened() {
        return false;
    }

    protected void onPageStayingPingback(long duration) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uiHandler != null) {
            uiHandler.removeCallbacks(null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    protected final int provideLayoutResId() {
        return attachLayoutId();
    }

    public void onNewIntent(Intent intent) {

    }

    public void obtainMessage(int what) {
        // The short overloads fill in a null obj and callback and end in the three-argument
        // version, which is empty here.
        obtainMessage(what, null);
    }

    public void obtainMessage(int what, Object obj) {
        obtainMessage(what, obj, null);
    }

    public void obtainMessage(int what, Object obj, RvCallBack callBack) {
    }

    /**
     * 处理activity onBackPressed事件。若该方法返回为true，代表onBackPressed已被消费
     */
    public boolean onBackPressed() {
        return false;
    }


    protected <T extends Parcelable> T getParcelableParams(Intent intent, String key) {
        return null;
    }

    protected boolean getBoolParams(final String key) {
        // Reads the activity's intent, so the fragment must be attached or getActivity() is null.
        return getBoolParams(getActivity().getIntent(), key);
    }

    protected boolean getBoolParams(Intent dataIntent, String key) {

        return false;
    }

    protected String getStringParams(String key) {
        return "";
    }

    protected <T extends Parcelable> ArrayList<T> getListParams(String key) {
        return getListParams(getActivity().getIntent(), key);
    }

    protected <T extends Parcelable> ArrayList<T> getListParams(Intent dataIntent, String key) {
        return null;
    }

    protected void loadingImage(View view, String url) {

    }

    public void showToast(String msg) {
        ToastUtils.showText(getContext(), msg);
    }
    public void showNoNetworkToast() {
        showToast("当前网络不可用，请检查网络");
    }
    public void showTimeOutToast() {
        showToast("网络请求超时，请稍后重试");
    }
    protected View getRootView() {
        // Returns the first child of the activity's content view, which is the activity's layout
        // root, not this fragment's rootView.
        return ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
    }

    protected ViewGroup getWindow() {
        return (ViewGroup) getActivity().getWindow().getDecorView();
    }

    protected int getUiPx(float ui_750px) {
        // The cast truncates; with a scale of 2.88, getUiPx(10.5f) gives (int) 30.24 = 30.
        return (int) (uiDpScale * ui_750px);
    }

    public boolean isFragmentValid() {
        // True only while the fragment is neither detached nor being removed and its activity
        // exists and is neither finishing nor destroyed.
        return !isDetached() && !isRemoving() && getActivity() != null && !getActivity().isFinishing()
                && !getActivity().isDestroyed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Set only through setParent. This is separate from the fragment manager's parent fragment.
     */
    private BaseUiFragment parent;

    public BaseUiFragment getParent() {
        return parent;
    }

    public void setParent(BaseUiFragment parent) {
        this.parent = parent;
    }

    /**
     * Callback that the three-argument obtainMessage receives.
     */
    public interface  RvCallBack{
         void OnFinished(int what,Object data);
    }
}
