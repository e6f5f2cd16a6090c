/*
 * Keeps one process-wide list of downloadable resources. It is restored from shared preferences on
 * first use and replaced by a server pull at most once a minute unless forced. Lookups and
 * downloads find entries with indexOf on a probe DownTaskEntity built from an id or url. Downloads
 * go through Downloader, mark the entry busy and then idle on the main thread, and report a
 * success flag with the entity to an optional callback. All subscriptions share one
 * CompositeDisposable, which clean disposes after saving the list.
 */
package com.zaldanex.allclass.lib_common.download

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import com.zaldanex.allclass.lib_common.utils.SPUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
object ResourceManager {

    /**
     * Time in milliseconds of the last non-empty pull; 0 means no pull yet, so the one-minute
     * throttle never blocks the first pull.
     */
    private var lastUpdateTime = 0L

    var resourceList: MutableList<DownTaskEntity> = mutableListOf()

    private val compositeDisposable = CompositeDisposable()

    init {
        // Runs once, when the object is first accessed, so resourceList starts with the persisted
        // entries.
        load2Cache()
    }

    @JvmStatic
    fun getResource(resId: Long): DownTaskEntity? {
        // Whether a probe holding only an id matches a stored entry depends on how DownTaskEntity
        // defines equality.
        val downloadTask = DownTaskEntity(ResEntity(id = resId))
        val index = resourceList.indexOf(downloadTask)
        return if (index >= 0) resourceList[index] else null
    }

    @JvmStatic
    fun getResource(resUrl: String?): DownTaskEntity? {
        // A null or empty url returns null without searching the list.
        if (resUrl.isNullOrEmpty()) return null
        val downloadTask = DownTaskEntity(ResEntity(url = resUrl))
        val index = resourceList.indexOf(downloadTask)
        return if (index >= 0) resourceList[index] else null
    }


    /**
     * 获取资源文件
     */
    @JvmStatic
    fun getResourceFile(resId: Long, resUrl: String?, down: Boolean = false): String {
        val downloadTask = DownTaskEntity(ResEntity(id = resId, url = resUrl))
        var index = resourceList.indexOf(downloadTask)
        // An unknown resource is appended, so later calls with the same key find it.
        if (index < 0) {
            resourceList.add(downloadTask.also {
                // An id of 0 is replaced with the current time in milliseconds, so id-based
                // lookups can reach the new entry.
                if (it.res.id == 0L) it.res.id = System.currentTimeMillis()
            })
            index = resourceList.size - 1
        }
        // Gives an empty string until the entry has a local file.
        val resFilePath = if (index >= 0) resourceList[index].filePath ?: "" else ""
        // The download is asynchronous, so this call still returns an empty string; a later call
        // returns the path once the download is done.
        if (resFilePath.isEmpty() && down) {
            downloadResource(resourceList[index].res.id)
        }
        return resFilePath
    }

    /**
     * 下载资源
     */
    @JvmStatic
    fun downloadResource(
        resId: Long,
        callbackBlock: ((result: Pair<Boolean, DownTaskEntity>) -> Any)? = null
    ) {
        val downloadTask = DownTaskEntity(ResEntity(resId))
        val index = resourceList.indexOf(downloadTask)
        if (index < 0) {
            // An unknown id is reported as a failure at once, with the probe entity and no
            // download.
            callbackBlock?.invoke(false to downloadTask)
            return
        }
        val task = resourceList[index]
        // 1：下载中，0：空闲
        task.status = 1
        // Status goes back to 0 on both success and error before the callback runs, so the
        // callback sees an idle entry.
        compositeDisposable.add(
            Downloader.download(task)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    task.status = 0
                    callbackBlock?.invoke(result)
                }, {
                    task.status = 0
                    callbackBlock?.invoke(false to task)
                })
        )
    }

    /**
     * 下载资源
     */
    @JvmStatic
    fun downloadResource(
        resUrl: String?,
        callbackBlock: ((result: Pair<Boolean, DownTaskEntity>) -> Any)? = null
    ) {
        val downloadTask = DownTaskEntity(ResEntity(url = resUrl))
        val index = resourceList.indexOf(downloadTask)
        if (index < 0) {
            callbackBlock?.invoke(false to downloadTask)
            return
        }
        val task = resourceList[index]
        // 1：下载中，0：空闲
        task.status = 1
        compositeDisposable.add(
            Downloader.download(task)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    task.status = 0
                    callbackBlock?.invoke(result)
                }, {
                    task.status = 0
                    callbackBlock?.invoke(false to task)
                })
        )
    }

    /**
     * 拉取资源列表
     */
    @JvmStatic
    fun pullResourceList(force: Boolean = false) {
        // Example: last pull at 100000 ms, call at 130000 ms, list not empty, not forced; 30000 <
        // 60000, so it returns. An empty list always fetches.
        if ((System.currentTimeMillis() - lastUpdateTime < 60000) && !force && resourceList.isNotEmpty()) return
        compositeDisposable.add(ServiceFactory.get(DownloadService::class.java).fetchResourceList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                val resList = mutableListOf<DownTaskEntity>()
                // Data that is not a list of ResEntity yields an empty result, which leaves the
                // current list unchanged.
                val resources = it.data as? MutableList<ResEntity>
                if (resources.isNullOrEmpty()) return@map resList
                resources.forEach { res ->
                    if (!res.isValid()) return@forEach
                    val task = DownTaskEntity.toDownloadTask(res)
                    val index = resourceList.indexOf(task)
                    // The stored entry, with its file path and status, is kept when isNotUpdated
                    // holds; otherwise the fresh task replaces it.
                    if (index >= 0 && resourceList[index].isNotUpdated(task)) resList.add(resourceList[index])
                    else resList.add(task)
                }
                resList
            }
            .toFlowable().subscribe({ list ->
                if (list.isNotEmpty()) {
                    // An empty result leaves the list and timestamp alone, so the next call
                    // fetches again.
                    lastUpdateTime = System.currentTimeMillis()
                    // Entries missing from the server list are dropped; the list object itself
                    // stays the same.
                    resourceList.clear()
                    resourceList.addAll(list)
                    // The new list is saved before the first resource's download starts.
                    cache2File()
                    // 下载第一个文件
                    downloadResource(resourceList[0].res.id)
                }
            }) {
                // error ignore
            })
    }

    /**
     * 缓存加载到内存
     */
    private fun load2Cache() {
        val resSource = SPUtils.getString(AppContext.context, "keyglobalrescache", "") ?: ""
        if (resSource.isNotEmpty()) {
            val resources = try {
                Gson().fromJson<MutableList<DownTaskEntity>>(
                    resSource,
                    object : TypeToken<MutableList<DownTaskEntity>>() {}.type
                ) as? MutableList<DownTaskEntity>
            } catch (ex: Exception) {
                // Unreadable JSON gives an empty list instead of an exception.
                null
            }
            resourceList = resources ?: mutableListOf()
        }
    }

    /**
     * 内存缓存到文件
     */
    private fun cache2File() {
        // An empty list is never written, so the previously saved cache stays.
        if (resourceList.isNotEmpty()) {
            SPUtils.put(
                AppContext.context, "keyglobalrescache",
                Gson().toJson(resourceList)
            )
        }
    }

    @JvmStatic
    fun clean() {
        cache2File()
        // Cancels running downloads and pulls; anything added to a disposed CompositeDisposable is
        // disposed immediately.
        compositeDisposable.dispose()
    }

}
