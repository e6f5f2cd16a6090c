/*
 * Keeps the call's beauty, filter (lookup) and sticker settings in one process-wide object. The
 * settings are loaded from shared preferences on first access and saved back as JSON by
 * cacheConfig. UI code reports selections through updateBeautyType and updateBeautyValue, which
 * update the cached BeautyCacheEntity and forward values to the registered callbacks.
 * initBeautyParam replays the cache into beauty and lookup modules. A change made while a callback
 * is null is only cached, and exit clears the callbacks and persists the cache.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall.beauty

import androidx.fragment.app.FragmentManager
import com.galravan.beauty.module.beauty.IBeautyModule
import com.galravan.beauty.module.beauty.SimpleBeautyType
import com.galravan.beauty.module.lookup.ILookupModule
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.utils.SPUtils
import com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.config.BeautyManageDialog
import com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.config.BeautyResDownloader
import com.tencent.beauty.config.BeautyCacheEntity
import com.tencent.beauty.config.BeautyCacheItem
import com.tencent.beauty.config.BeautyCellEntity
import com.tencent.beauty.config.BeautyConfig
import com.tencent.beauty.config.SkinLookupItem
import com.tencent.beauty.config.StickerItemEntity

@Suppress("UNCHECKED_CAST")
object BeautyConfigModule {
    /**
     * Preference key under which cacheConfig writes and initBeautyConfig reads the JSON cache.
     */
    private const val KEY_BEAUTY_CONFIG = "key_beauty_config"
    /**
     * Receives each beauty value change; exit sets it to null, so it must be assigned again for
     * each session.
     */
    var beautyModuleCallback: ((type: SimpleBeautyType, value: Float) -> Unit)? = null
    var stickerChangeCallback: ((stickerPath: String?) -> Unit)? = null
    /**
     * Invoked from the sticker download completion with the success flag and the item.
     */
    var stickerdownloadCallback: ((isSucess: Boolean, stickerItem: StickerItemEntity?) -> Unit)? =
        null
    var lookupValueChangeCallback: ((lookupValue: Float) -> Unit)? = null
    var lookupTypeChangeCallback: ((lookupResPath: String?) -> Unit)? = null
    var beautyCacheEntity: BeautyCacheEntity? = null
    /**
     * resId of the applied sticker; getSelectedSticker treats 0 as no sticker.
     */
    var usingStickerID: Int = 0
    /**
     * Key of the active filter; when null or empty, getLookupSticker returns position 0.
     */
    var usingLookupKey: String? = null
    /**
     * Set by the close-all cell; the next cell-0 change then reapplies every cached value instead
     * of that item's value.
     */
    var isUnuseBeauty: Boolean = false

    /**
     * Runs on first access to the object, and initBeautyConfig always leaves beautyCacheEntity
     * non-null.
     */
    init {
        initBeautyConfig()
    }

    fun showBeautyConfigDialog(fm: FragmentManager): BeautyManageDialog {
        // With both modules null this only refreshes usingLookupKey from the cached lookup item
        // marked in use.
        initBeautyParam(null, null)
        val dialog = BeautyManageDialog()
        dialog.show(fm, BeautyManageDialog::class.java.name)
        return dialog
    }


    /**
     * Every cached beauty option goes to iBeautyModule. For each lookup item with use > 0 and a
     * key, that key is remembered and its intensity applied, so if several are marked, the last
     * one wins.
     */
    fun initBeautyParam(iBeautyModule: IBeautyModule?, iLookupModule: ILookupModule?) {
        beautyCacheEntity?.run {
            beautyOptions?.apply {
                if (isNotEmpty()) {
                    forEach {
                        iBeautyModule?.setValue(it.type, it.value)
                    }
                }
            }
            lookupKeyOptions?.apply {
                if (isNotEmpty()) {
                    forEach {
                        if (it.use > 0 && !it.lookupKey.isNullOrEmpty()) {
                            usingLookupKey = it.lookupKey
                            iLookupModule?.setIntensity(it.value)
                        }
                    }
                }
            }
        }
    }

    /**
     * Restores the state after a close-all, because close-all sent zeros without touching the
     * cached values.
     */
    private fun useAllBeauty() {
        beautyCacheEntity?.run {
            beautyOptions?.apply {
                if (isNotEmpty()) {
                    forEach {
                        beautyModuleCallback?.invoke(it.type, it.value)
                    }
                }
            }
        }
    }


    /**
     * Returns 0 after clearing the sticker synchronously, or -1 when a download was started and
     * the result arrives later through stickerdownloadCallback.
     */
    fun useSticker(item: StickerItemEntity): Int {
        return if (item.isClearStickerItem()) {
            usingStickerID = 0
            stickerChangeCallback?.invoke(null)
            0
        } else {
            BeautyResDownloader.downloadSticker(item) { result, stickerItem ->
                stickerdownloadCallback?.invoke(result, stickerItem)
            }
            -1
        }
    }

    fun exit() {
        usingStickerID = 0
        isUnuseBeauty = false
        beautyModuleCallback = null
        stickerChangeCallback = null
        lookupValueChangeCallback = null
        lookupTypeChangeCallback = null
        cacheConfig()
    }

    /**
     * Returns the index whose resId equals usingStickerID, or -1 when no sticker is used or none
     * matches.
     */
    fun getSelectedSticker(list: List<StickerItemEntity>): Int {
        if (usingStickerID == 0) {
            return -1
        }
        for (i in list.indices) {
            if (list[i].resId == usingStickerID) {
                return i
            }
        }
        return -1
    }

    /**
     * Unlike getSelectedSticker, falls back to index 0, not -1, when no key is set or none
     * matches.
     */
    fun getLookupSticker(list: List<BeautyCellEntity>): Int {
        if (usingLookupKey.isNullOrEmpty()) {
            return 0
        }
        for (i in list.indices) {
            if (list[i].lookupKey == usingLookupKey) {
                return i
            }
        }
        return 0
    }

    fun cacheConfig() {
        // json stays null when there is no cache entity.
        val json = beautyCacheEntity?.let {
            val gson = Gson()
            gson.toJson(beautyCacheEntity) ?: gson.toJson(Any())
        }
        SPUtils.put(AppContext.context, KEY_BEAUTY_CONFIG, json)
    }

    fun updateBeautyType(item: BeautyCellEntity) {
        // Cell 0 is a single adjustable item, 2 switches all beauty off, 3 selects a filter, and
        // other values do nothing.
        when (item.cell) {
            0 -> {
                // Only items with a real range, no sub-items and a type are applied, which is
                // isCanSetProgress's test plus the type check.
                if (item.rangeMax > item.rangeMin) {
                    if (item.sonList.isNullOrEmpty() && item.type != null) {
                        if (isUnuseBeauty) {
                            isUnuseBeauty = false
                            useAllBeauty()
                        }else{
                            updateBeautyValue(item)
                        }
                    }
                }
            }
            2 -> {//全部关闭
                // Sends 0 for every cached type but leaves the cached values unchanged, so
                // useAllBeauty can bring them back.
                isUnuseBeauty = true
                beautyCacheEntity?.beautyOptions?.run {
                    forEach {
                        beautyModuleCallback?.invoke(it.type, 0f)
                    }
                }
            }

            3 -> { //更新Lookup
                usingLookupKey = item.lookupKey
                updateBeautyValue(item)
            }
        }

    }


    /**
     * Cell 3 takes the lookup path keyed by lookupKey, with null passed as an empty key. Cell 0
     * takes the normal path only when type is set, and other cells are ignored.
     */
    fun updateBeautyValue(beautyCellEntity: BeautyCellEntity) {
        var updateBeauty: BeautyCellEntity? = null
        when (beautyCellEntity.cell) {
            0, 3 -> {
                updateBeauty = beautyCellEntity
            }
            else -> {}
        }
        if (updateBeauty != null) {
            if (updateBeauty.cell == 3) {
                updateLookupParam(beautyCellEntity.lookupKey ?: "", beautyCellEntity.curValue)
            } else {
                updateBeauty.type?.run {
                    updateNormalBeautyParam(this, updateBeauty.curValue)
                }
            }
        }
    }

    /**
     * Marks the matching key as the only used item and stores its value, appending a new item when
     * the key is absent. Example: [A use 1, B use 0] with key B and value 0.6 gives A use 0 and B
     * value 0.6 use 1. An empty key sets every item to use 0, adds nothing and fires no callback.
     */
    private fun updateLookupParam(key: String, value: Float) {
        var hasSet = false
        beautyCacheEntity?.run {
            if (lookupKeyOptions == null) {
                lookupKeyOptions = arrayListOf()
            }
            lookupKeyOptions!!.forEach {
                if (it.lookupKey == key) {
                    hasSet = true
                    it.value = value
                    it.use = 1
                } else {
                    it.use = 0
                }
            }
            if (!hasSet && key.isNotEmpty()) {
                lookupKeyOptions?.add(
                    SkinLookupItem(
                        key,
                        value,
                        use = 1
                    )
                )
            }
        }
        if (key.isNotEmpty()) {
            lookupValueChangeCallback?.invoke(value)
        }
    }

    /**
     * Forwards the value to the callback first, then updates the cached item for this type or
     * appends one, so this path never adds a duplicate type.
     */
    private fun updateNormalBeautyParam(type: SimpleBeautyType, value: Float) {
        beautyModuleCallback?.invoke(type, value)
        var hasSet = false
        beautyCacheEntity?.run {
            if (beautyOptions == null) {
                beautyOptions = arrayListOf()
            }
            beautyOptions!!.forEach {
                if (it.type == type) {
                    hasSet = true
                    it.value = value
                }
            }
            if (!hasSet) {
                beautyOptions?.add(BeautyCacheItem(type, value))
            }
        }
    }


    /**
     * Clears the selection and, only if lookupKeyOptions exists, rebuilds it from the filter
     * defaults without passing a use flag.
     */
    fun resetLookupValue() {
        usingLookupKey = null
        if (beautyCacheEntity != null) {
            lookupTypeChangeCallback?.invoke(null)
            beautyCacheEntity!!.lookupKeyOptions?.apply {
                clear()
                BeautyConfig.getFilterConfigList().forEach {
                    add(SkinLookupItem(it.lookupKey, it.defaultValue))
                }

            }
        }
    }

    /**
     * Rebuilds beauty options from the typed cell-0 defaults and pushes each default to the
     * callback; nothing happens when beautyOptions is null.
     */
    fun resetBeautyValue() {
        beautyCacheEntity?.run {
            beautyOptions?.apply {
                clear()
                BeautyConfig.getBeautyConfigList().forEach {
                    if (it.type != null && it.cell == 0) {
                        add(BeautyCacheItem(it.type!!, it.defaultValue))
                        beautyModuleCallback?.invoke(it.type!!, it.defaultValue)
                    }
                }
            }
        }
    }

    /**
     * Writes the cached value into beautyCellEntity.curValue in place and leaves curValue
     * unchanged when no cached item matches.
     */
    fun getItemValue(beautyCellEntity: BeautyCellEntity) {
        if (!isCanSetProgress(beautyCellEntity)) return
        when (beautyCellEntity.cell) {
            0, 3 -> {
                if (beautyCellEntity.cell == 3) {
                    beautyCacheEntity?.lookupKeyOptions?.run {
                        forEach {
                            if (it.lookupKey == beautyCellEntity.lookupKey) {
                                beautyCellEntity.curValue = it.value
                            }
                        }
                    }
                } else {
                    beautyCacheEntity?.beautyOptions?.run {
                        forEach {
                            if (it.type == beautyCellEntity.type) {
                                beautyCellEntity.curValue = it.value
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True only for cell 0 or 3 items with rangeMax > rangeMin and no sub-items.
     */
    fun isCanSetProgress(item: BeautyCellEntity): Boolean {
        return (item.cell == 0 || item.cell == 3) && item.rangeMax > item.rangeMin && (item.sonList == null || item.sonList!!.isEmpty())
    }


    private fun initBeautyConfig() {
        // An empty default means nothing was saved, and a parse failure is caught and handled the
        // same way, so both fall back to the defaults below.
        val jsonData = SPUtils.getString(AppContext.context, KEY_BEAUTY_CONFIG, "")
        if (!jsonData.isNullOrEmpty()) {
            val bean = try {
                    Gson().fromJson<BeautyCacheEntity>(jsonData, object : TypeToken<BeautyCacheEntity>() {}.type)
            } catch (e: Exception) {
                null
            }
            if (bean != null) {
                beautyCacheEntity = bean
            }
        }

        // The default cache holds only beauty options for typed cell-0 entries; updateLookupParam
        // creates lookupKeyOptions on demand when it is null.
        if (beautyCacheEntity == null) {
            val defaultConfig = BeautyCacheEntity()
            val options = arrayListOf<BeautyCacheItem>()
            BeautyConfig.getBeautyConfigList().forEach {
                if (it.type != null && it.cell == 0) {
                    options.add(BeautyCacheItem(it.type!!, it.defaultValue))
                }
            }
            defaultConfig.beautyOptions = options
            beautyCacheEntity = defaultConfig
        }
    }
}
