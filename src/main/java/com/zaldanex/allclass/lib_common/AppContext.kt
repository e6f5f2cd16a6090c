/*
 * Listens to the lifecycle callbacks of every activity and holds app-wide values that
 * AppController.appStartup fills in. It keeps a weak reference to the activity most recently
 * created or resumed, and it passes each lifecycle event to the listeners registered for it.
 * Listeners are kept per event in an unsynchronised map. A listener registered after an event has
 * fired does not see that event again.
 */
package com.zaldanex.allclass.lib_common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.zaldanex.allclass.lib_basecore.IActivityActionCallback
import com.zaldanex.allclass.lib_common.core.IUploadInterface
import com.zaldanex.allclass.lib_common.route.IRouteParser
import com.zaldanex.allclass.lib_common.skin.ISkinHelper
import java.lang.ref.WeakReference

object AppContext : Application.ActivityLifecycleCallbacks {

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {
        events[LifecycleEvent.START]?.forEach {
            it(activity)
        }
    }

    /**
     * The top reference is updated before the listeners run, so a listener that calls
     * getTopActivity gets this activity.
     */
    override fun onActivityResumed(activity: Activity) {
        updateTopActivity(activity)
        events[LifecycleEvent.RESUME]?.forEach {
            it(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        events[LifecycleEvent.PAUSE]?.forEach {
            it(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        events[LifecycleEvent.STOP]?.forEach {
            it(activity)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        updateTopActivity(activity)
        events[LifecycleEvent.CREATE]?.forEach {
            it(activity)
        }
    }

    /**
     * Each call wraps content in a new lambda, so the set never removes duplicates: registering
     * the same function twice makes it run twice per event. No way to remove a listener is shown.
     */
    fun register(event: LifecycleEvent, content: (Context) -> Unit) {
        val listeners = events[event] ?: mutableSetOf()
        listeners.add { context ->
            content(context)
        }
        events.put(event, listeners)
    }

    private val events: MutableMap<LifecycleEvent, MutableSet<(Context) -> Unit>> = mutableMapOf()

    override fun onActivityDestroyed(activity: Activity) {
        updateTopActivity(activity, true)
        events[LifecycleEvent.DESTROY]?.forEach {
            it(activity)
        }
    }

    /**
     * Create and resume replace the reference. Destroy clears it only when the destroyed activity
     * is the stored one. Example: B is resumed over A and A is then destroyed, so B stays on top.
     * A destroy with no stored reference does nothing.
     */
    private fun updateTopActivity(activity: Activity, isdestory: Boolean = false) {
        weakRefTopActivityContext?.let {
            var contextValue = if (it.get() == activity) activity else null
            if (isdestory) {
                if (contextValue != null) {
                    weakRefTopActivityContext = null
                }
            } else {
                weakRefTopActivityContext = WeakReference(activity)
            }
        } ?: let {
            if (!isdestory) {
                weakRefTopActivityContext = WeakReference(activity)
            }
        }
    }

    /**
     * Returns null when the activity has been garbage collected or is already destroyed. A paused
     * or stopped activity is still returned, because pause and stop never touch the reference.
     */
    fun getTopActivity(): Activity? {
        weakRefTopActivityContext?.get()?.let {
            return if (!it.isDestroyed) {
                it
            } else {
                null
            }
        }
        return null
    }

    /**
     * 获取顶部Activity回调类
     */
    fun getTopActivityActionCallback(): IActivityActionCallback? {
        // Gives a non-null result only for a live top activity that implements the interface.
        weakRefTopActivityContext?.get()?.let {
            return if (!it.isDestroyed) {
                if (it is IActivityActionCallback) {
                    it
                } else {
                    null
                }
            } else {
                null
            }
        }
        return null
    }

    var weakRefTopActivityContext: WeakReference<Activity>? = null
    /**
     * Reading a lateinit field before it is assigned throws UninitializedPropertyAccessException.
     * appStartup assigns context, the version fields, the names and iSkinHelper.
     */
    lateinit var context: Context
    var versionCode: Int = 0
    lateinit var versionName: String
    lateinit var clientName: String
    lateinit var channelName: String
    lateinit var buildVersion: String
    var appIsForeground: Boolean = false
    lateinit var iSkinHelper: ISkinHelper
    lateinit var appName: String
    lateinit var iRouteParser: IRouteParser
    lateinit var iUploadHandle: IUploadInterface

    // 调用处既有属性形式也有 getX() 形式
    @JvmName("contextOf") fun getContext() = context
    @JvmName("iSkinHelperOf") fun getISkinHelper() = iSkinHelper
    @JvmName("iRouteParserOf") fun getIRouteParser() = iRouteParser
    /**
     * The JVM getter is renamed because getTopActivity() already holds that JVM signature.
     */
    @get:JvmName("topActivityValue") val topActivity: Activity? get() = getTopActivity()
    fun getString(id: Int): String {
        return context.getString(id)
    }

}
