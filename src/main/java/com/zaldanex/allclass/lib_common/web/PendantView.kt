/*
 * Manages a layer of floating web views placed over a FragmentActivity's content, each built from
 * a PluginEntity and looked up by its viewId. The constructor attaches a tagged lifecycle fragment
 * and either adopts the given RelativeLayout or adds a full-screen one to android.R.id.content.
 * createWebView(list) clears everything, then wraps one LangWebView per entity in a
 * SingleViewLayout, positions it with getLayoutParams, stores a weak reference in viewSets and
 * records its message types in msgToViews. loadMsgToView later routes each JMessage to the web
 * views registered for its msgType, and resize, show, reload and clear calls find views through
 * viewSets.
 */
package com.zaldanex.allclass.lib_common.web

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.zaldanex.allclass.lib_basecore.utils.WebUtil
import com.zaldanex.allclass.lib_basecore.view.Lifecycle.ActivityFragmentLifecycle
import com.zaldanex.allclass.lib_basecore.view.Lifecycle.LifecycleListener
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.PluginEntity
import com.zaldanex.allclass.lib_common.beans.PluginPosition
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.web.config.WebViewConfig
import com.zaldanex.allclass.lib_common.web.core.MutipleWebPendantPresenter
import com.zaldanex.allclass.lib_common.web.interface_.IWebView
import com.zaldanex.allclass.lib_common.web.js.JMessage
import com.zaldanex.allclass.lib_common.web.js.JsSpecialUiImpl
import com.zaldanex.allclass.lib_common.web.view.LangWebView
import com.zaldanex.allclass.lib_common.web.view.SingleViewLayout
import com.zaldanex.allclass.lib_utils.DensityUtils
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * Both constructor arguments go straight to initWebPendantContainer, so the container and the
 * lifecycle hook are ready before any public method runs.
 */
class PendantView(fragmentActivity: FragmentActivity, pendantViewContainer: RelativeLayout) : IWebView {
    /**
     * Held weakly so the pendant layer does not keep a finished activity alive; createWebView does
     * nothing once the activity has been collected.
     */
    private var mUIActivity: WeakReference<FragmentActivity>? = null
    private var pendantViewContainer: RelativeLayout? = null   //底层挂机层
    /**
     * Maps a message type to the views that receive it. The map is concurrent, but the lists
     * inside are plain ArrayLists, so every read and write of them here is done while synchronized
     * on the map itself.
     */
    private var msgToViews = ConcurrentHashMap<String, MutableList<View>>()
    /**
     * Keyed by viewId. Only weak references are kept, and the container holds the strong ones, so
     * loops over this map skip entries whose wrapper has been collected.
     */
    private val viewSets = ConcurrentHashMap<String, WeakReference<SingleViewLayout<View>>>()
    private var mutipleWebPendantPresenter: MutipleWebPendantPresenter? = null
    /**
     * Tag under which the lifecycle fragment is added and found, so one activity shares a single
     * fragment.
     */
    val LIFE_CYCLE_TAG = "com.zaldanex.allclass.lib_common.web.support.webplugin.PendantView.TAG_LIFE_CYCLE"

    // 必须在 init 之前初始化，否则注册时为 null
    private val mLifecycleListener: LifecycleListener = object : LifecycleListener {
        override fun onPause() {
        }

        override fun onResume() {
        }

        override fun onDestroy() {
            // mUIActivity is assigned before this listener is registered, and the method returns
            // quietly if the activity is already gone.
            val activity: FragmentActivity = mUIActivity!!.get() ?: return
            activity.getSupportFragmentManager()?.findFragmentByTag(LIFE_CYCLE_TAG)
        }
    }

    init {
        initWebPendantContainer(fragmentActivity, pendantViewContainer)
    }
    /**
     * 多层级挂机管理者初始化
     *
     * @param fragmentActivity
     * @param container
     */
    private fun initWebPendantContainer(fragmentActivity: FragmentActivity?, container: RelativeLayout?) {
        if (null == fragmentActivity) {
            return
        }

        // The presenter is created once per instance; after clear() sets it to null, this is the
        // only place that builds a new one.
        if (mutipleWebPendantPresenter == null) {
            mutipleWebPendantPresenter = MutipleWebPendantPresenter(this, 2)
        }

        mUIActivity = WeakReference(fragmentActivity)

        // An existing fragment under the tag is reused. The listener is added only when the
        // fragment is created here, so a second PendantView on the same activity does not register
        // its own listener.
        var activityFragmentLifecycle = fragmentActivity.getSupportFragmentManager().findFragmentByTag(
            LIFE_CYCLE_TAG
        ) as ActivityFragmentLifecycle?
        if (activityFragmentLifecycle == null) {
            activityFragmentLifecycle = ActivityFragmentLifecycle()
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, at the cost of the fragment being lost if that state is restored.
            fragmentActivity.getSupportFragmentManager().beginTransaction().add(activityFragmentLifecycle, LIFE_CYCLE_TAG)
                .commitAllowingStateLoss()
            activityFragmentLifecycle.addListener(mLifecycleListener)
        }

        // With no container given, a new RelativeLayout matching the content frame's size becomes
        // the pendant layer.
        if (container == null) {
            pendantViewContainer = RelativeLayout(fragmentActivity)
            fragmentActivity.findViewById<FrameLayout>(android.R.id.content)
                .addView(pendantViewContainer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        } else {
            pendantViewContainer = container
        }
    }

    /**
     * 清理相关数据
     */
    fun clear() {
        // Once the presenter is null, web views created later get a null presenter in
        // JsSpecialUiImpl, and addFeedMsgType is skipped through the safe call.
        if (mutipleWebPendantPresenter != null) {
            mutipleWebPendantPresenter!!.clear()
            mutipleWebPendantPresenter = null
        }
        clearAllView()
    }

    /**
     * 调整View大小，单位：dp
     *
     * @param width
     * @param height
     */
    fun resizeWebItemView(viewId: String?, width: Int, height: Int) {
        if (TextUtils.isEmpty(viewId)) {
            return
        }
        // Sizes are in dp, and a zero or negative width or height leaves the view as it is.
        if (width <= 0 || height <= 0) {
            return
        }
        val singleViewLayoutWeakReference = viewSets[viewId] ?: return
        val singleViewLayout = singleViewLayoutWeakReference.get()
        if (null != singleViewLayout) {
            // Only wrappers that still have a parent are resized.
            singleViewLayout.getParent() ?: return
            val layoutParams = singleViewLayout.getLayoutParams()
            layoutParams.width = DensityUtils.dp2px(singleViewLayout.context, width)
            layoutParams.height = DensityUtils.dp2px(singleViewLayout.context, height)
            // The new size is passed to the wrapper's own updateLayoutParams and then assigned
            // back, which makes the view request a new layout.
            singleViewLayout.updateLayoutParams(layoutParams)
            singleViewLayout.layoutParams = layoutParams
        }
    }

    fun showWebPendant(viewId: String?, show: Boolean) {
        if (viewId.isNullOrEmpty()) {
            return
        }
        val singleViewLayoutWeakReference = viewSets[viewId] ?: return
        val singleViewLayout = singleViewLayoutWeakReference.get()
        if (null != singleViewLayout) {
            // As with resizing, a wrapper that has been detached from its parent is ignored.
            singleViewLayout.getParent() ?: return
            singleViewLayout.show(show)
        }
    }

    /**
     * 清理
     */
    fun clearAllView() {
        val set = viewSets.entries
        for (entry in set) {
            val singleViewLayout = entry.value.get() ?: continue
            // Only wrappers attached to a window are removed one by one; removeAllViews below
            // still empties the container of any that remain.
            if (singleViewLayout.getWindowToken() != null) {
                removeViewWebItemView(singleViewLayout)
            }
            val view: View? = singleViewLayout.view
            // The wrapped view, not the wrapper, is the LangWebView whose clear() is called.
            if (view is LangWebView) {
                (view as LangWebView).clear()
            }
        }
        // Both lookup maps are emptied, so later messages and registrations find no views until
        // createWebView runs again.
        viewSets.clear()
        synchronized(msgToViews) { msgToViews.clear() }
        pendantViewContainer?.removeAllViews()
    }

    /**
     * 移除指定View
     *
     * @param view
     */
    private fun removeViewWebItemView(view: View) {
        if (null == pendantViewContainer) {
            return
        }
        pendantViewContainer!!.removeView(view)
    }

    /**
     * 添加指定View
     *
     * @param view
     * @param params
     */
    private fun addViewWebItemView(view: View, params: ViewGroup.LayoutParams) {
        if (null == pendantViewContainer) {
            return
        }
        // A view that already has a parent is not added again, since ViewGroup.addView throws for
        // a child that is already attached elsewhere.
        if (view.parent != null) {
            return
        }
        pendantViewContainer!!.addView(view, params)
        view.show(true)
    }

    /**
     * 更改观测列表
     *
     * @param isReg
     * @param msgTypes
     */
    override fun regMsgType(viewID: String?, isReg: Boolean, msgTypes: List<String>) {
        if (TextUtils.isEmpty(viewID)) {
            return
        }
        if (msgTypes.isEmpty()) {
            return
        }
        synchronized(msgToViews) {
            for (str in msgTypes) {
                if (TextUtils.isEmpty(str)) {
                    continue
                }
                var views = msgToViews[str]
                // Registering adds the view for viewID only if its wrapper is still alive, wraps a
                // WebView and is not already in the list. The list is stored only when something
                // was added, so no empty lists are created.
                if (isReg) {
                    var save = false
                    if (views == null) {
                        views = ArrayList()
                    }
                    if (viewSets.containsKey(viewID)) {
                        val singleViewLayoutWeakReference = viewSets[viewID]
                        val singleViewLayout = singleViewLayoutWeakReference?.get()
                        if (singleViewLayout != null) {
                            val view = singleViewLayout.view
                            if (view != null && view is WebView) {
                                val i = views.indexOf(view)
                                if (i < 0) {
                                    views.add(view)
                                    save = true
                                }
                            }
                        }
                    }
                    if (save) {
                        msgToViews[str] = views
                    }
                } else {
                    // Unregistering removes the view if it is present and writes the list back
                    // even when nothing changed. An emptied list stays in the map.
                    if (views != null && views.size > 0) {
                        if (viewSets.containsKey(viewID)) {
                            val singleViewLayoutWeakReference = viewSets[viewID]
                            val singleViewLayout = singleViewLayoutWeakReference?.get()
                            if (singleViewLayout != null) {
                                val view = singleViewLayout.view
                                if (view is WebView) {
                                    val i = views.indexOf(view)
                                    if (i >= 0) {
                                        views.removeAt(i)
                                    }
                                }
                            }
                        }
                        msgToViews[str] = views
                    }
                }
            }
        }
    }

    /**
     * reload all viewWebItem !!
     * 让所有view重新加载当前页面源。。。
     */
    fun reloadAll() {
        val set = viewSets.entries
        for (entry in set) {
            // Collected wrappers and wrappers without a view are skipped; only LangWebViews
            // reload.
            val singleViewLayout = entry.value.get() ?: continue
            val view = singleViewLayout.view ?: continue
            if (view is LangWebView) {
                view.reload()
            }
        }
    }

    /**
     * 消息传递
     *
     * @param jMessage
     */
    override fun loadMsgToView(jMessage: JMessage) {
        if (viewSets != null && viewSets.size != 0) {
            val typeid = jMessage.msgType
            if (typeid.isNullOrEmpty()) {
                return
            }
            var views: MutableList<View>? = null
            // "-1" 表示发送给所有 web view
            if ("-1" == typeid) {
                val snapshot = WebUtil.getSnapshot(viewSets.values)
                for (singleViewLayoutWeakReferenceItem in snapshot) {
                    val singleViewLayoutItem = singleViewLayoutWeakReferenceItem.get()
                    if (singleViewLayoutItem == null || singleViewLayoutItem.view == null) {
                        continue
                    }
                    if (views == null) {
                        views = ArrayList<View>()
                    }
                    views!!.add(singleViewLayoutItem.view!!)
                }
            } else {
                // A copy of the list is taken under the lock. The loop below reads that copy after
                // the lock is released.
                synchronized(msgToViews) { views = msgToViews.get(typeid)?.let { ArrayList(it) } }
            }
            if (views != null && views!!.size > 0) {
                for (i in views!!.indices) {
                    // Only LangWebView entries are sent the message; other view types in the list
                    // are passed over.
                    if (views!![i] is LangWebView) {
                        (views!![i] as LangWebView).loadMsgToView(jMessage)
                    }
                }
            }
        }
    }

    /**
     * 创建挂机
     *
     * @param pluginEntityList
     */
    override fun createWebView(pluginEntityList: List<PluginEntity>) {
        if (mUIActivity == null) {
            return
        }
        // Nothing happens without a live activity or with an empty list. In that case the existing
        // views are kept rather than cleared.
        if (mUIActivity!!.get() == null) {
            return
        }
        if ( pluginEntityList.isEmpty()) {
            return
        }
        // Every call replaces all pendants: the old views and message routes are dropped before
        // the new list is built.
        clearAllView()
        for (pluginEntity in pluginEntityList) {
            createWebView(mUIActivity!!.get(), pluginEntity)
        }
    }
    /**
     * 创建
     *
     * @param pluginEntity
     */
    private fun createWebView(context: Context?, pluginEntity: PluginEntity?) {
        if (context == null || pluginEntity == null) {
            return
        }
        if (pluginEntity.position == null) {
            return
        }
        val viewId = pluginEntity.viewId
        if (viewId.isNullOrEmpty()) {
            return
        }
        // A repeated viewId is ignored, so within one list the first entity with that id wins.
        if ( viewSets.containsKey(viewId)) {
            return
        }
        val url = pluginEntity.url
        if ( url.isNullOrEmpty()) {
            return
        }
        val position = pluginEntity.position!!
        val layoutParams = getLayoutParams(context, position)
        val langWebView= LangWebView(context)
        // The JS bridge's size-change and hide callbacks are routed back to resizeWebItemView and
        // showWebPendant, using the viewId that the page reports.
        langWebView.initWebViewSetting(context,object: JsSpecialUiImpl(null, langWebView, mutipleWebPendantPresenter){
            override fun JSBodySizeChange(viewId: String?, width: Int, height: Int) {
                super.JSBodySizeChange(viewId, width, height)
                // An empty viewId returns from this override after the superclass call, so no
                // resize is attempted.
                resizeWebItemView(viewId?.takeIf { it.isNotEmpty() }?:return, width, height)
            }
            override fun hideThisWeb(viewId: String?){
                super.hideThisWeb(viewId)
                showWebPendant(viewId,false)
            }
        },WebViewConfig().setViewId(pluginEntity.viewId)
            .setProceedSslError(false)
            .setBackgroundColorEnable(true)
            .setNeedHandleJsAlert(true)
            .setOpenHardWareAcc(true))
        // Loading starts before the view is attached; a new view has no window token yet, so the
        // early return below does not apply to it.
        langWebView.startLoadUrl(pluginEntity.url)
        if (langWebView.windowToken != null) {
            return
        }
        langWebView.layoutParams = layoutParams

        val singleViewLayoutWeakReference = viewSets[viewId]
        if (singleViewLayoutWeakReference != null) {
            val singleViewLayout = singleViewLayoutWeakReference.get()
            if (singleViewLayout != null) {
                if (singleViewLayout.windowToken != null) {
                    removeViewWebItemView(singleViewLayout)
                    val fView = singleViewLayout.view
                    if (fView is LangWebView) {
                        (fView as LangWebView).clear()
                    }
                }
            }
        }

        val tParams: SingleViewLayout<View>
        // The wrapper receives the web view and is what goes into the container. It is stored only
        // weakly in viewSets, so the container's reference keeps it alive.
        tParams = SingleViewLayout(langWebView.context, pluginEntity)
        // The entity is tagged on the web view itself so code holding only the WebView can read
        // its plugin data.
        langWebView.setTag(R.id.item_entity, pluginEntity)
        tParams.addView(langWebView)
        addViewWebItemView(tParams, layoutParams)
        viewSets[viewId] = WeakReference(tParams)
        val msgTypes: List<String> = pluginEntity.msgType ?: return
        if (msgTypes.isEmpty()) {
            return
        }
        // Each type is also reported to the presenter. The web view is appended without the
        // indexOf check that regMsgType uses, so a type listed twice adds the view twice.
        for (i in msgTypes.indices) {
            val msgType = msgTypes[i]
            synchronized(msgToViews) {
                mutipleWebPendantPresenter?.addFeedMsgType(msgType)
                var views = msgToViews[msgType]
                if (views == null) {
                    views = ArrayList<View>()
                    msgToViews[msgType] = views
                }
                views.add(langWebView)
            }
        }
    }

    fun initView() {

    }

    /**
     * A side value of -1 means that edge is unset. Each pair of set edges anchors the view to that
     * corner with dp margins. For example, top 10 and left 20 with bottom and right at -1 align it
     * to the top-left with margins dp2px(10) and dp2px(20). If all four are set, every rule is
     * added.
     */
    private fun getLayoutParams(context: Context?, position: PluginPosition): RelativeLayout.LayoutParams {
        val params = RelativeLayout.LayoutParams(0, 0)
        val top = position.top
        val left = position.left
        val bottom = position.bottom
        val right = position.right
        if (-1 != top && -1 != left) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            params.topMargin = DensityUtils.dp2px(context, top)
            params.leftMargin = DensityUtils.dp2px(context, left)
        }
        if (-1 != bottom && -1 != left) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            params.bottomMargin = DensityUtils.dp2px(context, bottom)
            params.leftMargin = DensityUtils.dp2px(context, left)
        }
        if (-1 != right && -1 != top) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            params.rightMargin = DensityUtils.dp2px(context, right)
            params.topMargin = DensityUtils.dp2px(context, top)
        }
        if (-1 != right && -1 != bottom) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            params.rightMargin = DensityUtils.dp2px(context, right)
            params.bottomMargin = DensityUtils.dp2px(context, bottom)
        }

        //指定宽高
        if (position.width > 0) {
            params.width = DensityUtils.dp2px(context, position.width)
        }
        if (position.height > 0) {
            params.height = DensityUtils.dp2px(context, position.height)
        }
        return params
    }

}
