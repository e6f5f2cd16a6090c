/*
 * Routes messages and plugin lists to registered web presenters through two RxJava pipelines built
 * once in the object's init. Callers push JMessage or JPluginObject values into serialized
 * PublishSubjects. On an io thread, each value is matched against a snapshot of presenters, by
 * eatMsg for messages and by eatFrom for plugins. Each match is wrapped and handed to loadData or
 * create on the main thread. A presenter receives only values emitted after it registers.
 */
package com.zaldanex.allclass.lib_common.web

import com.google.gson.Gson
import com.zaldanex.allclass.lib_common.beans.PluginEntity
import com.zaldanex.allclass.lib_common.beans.WebNotifyDataEntity
import com.zaldanex.allclass.lib_common.web.core.PendantViewWrapper
import com.zaldanex.allclass.lib_common.web.core.WebViewWrapper
import com.zaldanex.allclass.lib_common.web.interface_.IWebpendantPresenter
import com.zaldanex.allclass.lib_common.web.js.JMessage
import com.zaldanex.allclass.lib_common.web.js.JPluginObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import org.json.JSONObject

object WebMsgManger {
    private var iWebpendantPresenterList = arrayListOf<IWebpendantPresenter>()
    fun regWebpendantPresenter(iWebpendantPresenter: IWebpendantPresenter) {
        synchronized(iWebpendantPresenterList) {
            // Duplicates are detected by equals, so registering the same presenter twice keeps one
            // entry.
            val indexOf = iWebpendantPresenterList.indexOf(iWebpendantPresenter)
            if (indexOf < 0) {//不存在才添加到队列中
                iWebpendantPresenterList.add(iWebpendantPresenter)
            }
        }
    }

    fun unregWebpendantPresenter(iWebpendantPresenter: IWebpendantPresenter) {
        synchronized(iWebpendantPresenterList) {
            iWebpendantPresenterList.remove(iWebpendantPresenter)
        }
    }

    private val mDisposable = CompositeDisposable()

    fun createWebPendant(plugins: List<PluginEntity>, fromType: Int) {
        if (plugins.isEmpty()) {
            return
        }
        mCreateWebPendantSubject?.onNext(JPluginObject(fromType = fromType, plugins = plugins))
    }

    private var mCreateWebPendantSubject: Subject<Any>? = null
    private fun initWebPendantCreateSubject() {
        if (mCreateWebPendantSubject != null) return
        // toSerialized lets callers on any thread call onNext concurrently.
        mCreateWebPendantSubject = PublishSubject.create<Any>().toSerialized()
        // retry resubscribes after an error such as a failed cast, so the failing item is lost but
        // later items still flow. Exceptions from create are swallowed for the same reason.
        mDisposable.add(
            mCreateWebPendantSubject!!
                .observeOn(Schedulers.io())
                .map {
                    return@map it as JPluginObject
                }
                .doOnError { }
                .retry()
                .flatMap {
                    Observable.fromIterable(getToWebpendantPresenter(it.fromType))
                        .map { x ->
                            return@map PendantViewWrapper(iWebpendantPresenter = x, jPluginObject = it)
                        }
                }
                .retry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( { wrapper ->
                    try {
                        wrapper.create()
                    } catch (e: Exception) {
                    }
                }, {

                })
        )
    }

    /**
     * Copies the matching presenters under the lock, so delivery runs on a snapshot. A presenter
     * unregistered afterwards can still receive the item.
     */
    private fun getToWebpendantPresenter(fromType: Int): MutableList<IWebpendantPresenter> {
        var toPresenter = mutableListOf<IWebpendantPresenter>()
        synchronized(iWebpendantPresenterList) {
            iWebpendantPresenterList.forEach {
                if (it.eatFrom(fromType)) {
                    toPresenter.add(it)
                }
            }
        }
        return toPresenter
    }

    fun broadcastToAllWeb(data: String) {
        // "-1" 表示广播给所有web
        broadcastToWeb(data, "-1")
    }

    fun broadcastToWeb(data: String, msgType: String) {
        // Empty data or an empty type is ignored. The data must still be a JSON object, because
        // the pipeline parses it.
        if (data.isEmpty() || msgType.isEmpty()) {
            return
        }
        mBroadcastToWebSubject?.apply {
            onNext(JMessage().apply {
                content = data
                this.msgType = msgType
            })
        }
    }

    /**
     * There is no empty check here. The whole entity is serialized with Gson, and its msg_type
     * becomes the routing key.
     */
    fun broadcastToWeb(data: WebNotifyDataEntity<Any>) {
        mBroadcastToWebSubject?.apply {
            onNext(JMessage().apply {
                val g = Gson()
                content = g.toJson(data) ?: g.toJson(Any())
                this.msgType = data.msg_type
            })
        }
    }

    private var mBroadcastToWebSubject: Subject<Any>? = null

    /**
     * Runs after the property initializers above it, so mDisposable is already set and the
     * subjects initialized to null are not overwritten later. Placing this block above them would
     * reset both subjects to null.
     */
    init {
        initBroadcastToWebSubject()
        initWebPendantCreateSubject()
    }

    private fun initBroadcastToWebSubject() {

        if (mBroadcastToWebSubject != null) return

        mBroadcastToWebSubject = PublishSubject.create<Any>().toSerialized()
        mDisposable.add(
            mBroadcastToWebSubject!!
                .observeOn(Schedulers.io())
                .map {
                    val jMsg = (it as JMessage).apply {
                        // JSONObject throws on content that is not a JSON object, and retry then
                        // drops that message, even for a "-1" broadcast.
                        val jobj = JSONObject(content)
                        // For a targeted type, a msg_type inside the content wins; otherwise the
                        // type is written into the content. With msgType "5", {"a":1} becomes
                        // {"a":1,"msg_type":"5"}, while {"msg_type":7} changes msgType to "7". A
                        // "-1" type leaves both untouched.
                        if (msgType != "-1") {
                            if (jobj.has("msg_type")) {
                                msgType = jobj["msg_type"].toString()
                            } else {
                                jobj.put("msg_type", msgType)
                                content = jobj.toString()
                            }

                        }
                    }
                    return@map jMsg
                }
                .doOnError { }
                .retry()
                .flatMap {
                    Observable.fromIterable(getToWebpendantPresenter(it))
                        .map { x ->
                            return@map WebViewWrapper(iWebpendantPresenter = x, jMessage = it)
                        }
                }
                .retry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ wrapper ->
                    try {
                        wrapper.loadData()
                    } catch (e: Exception) {
                    }
                }, {

                })
        )
    }


    /**
     * Same snapshot filtering as the plugin variant, keyed through eatMsg by the possibly
     * rewritten msgType.
     */
    private fun getToWebpendantPresenter(jMessage: JMessage): MutableList<IWebpendantPresenter> {
        var toPresenter = mutableListOf<IWebpendantPresenter>()
        synchronized(iWebpendantPresenterList) {
            iWebpendantPresenterList.forEach {
                if (it.eatMsg(jMessage.msgType)) {
                    toPresenter.add(it)
                }
            }
        }
        return toPresenter
    }
}
