package com.zaldanex.allclass.lib_common.utils

import android.content.Context
import java.io.File
import java.math.BigDecimal

/**
 * The app's caches: the internal cache directory and, when present, the external one.
 */
object CacheUtils {

    /**
     * Total size of both cache directories, formatted like "0K", "512.5KB" or "1.25MB".
     */
    fun getTotalCacheSize(context: Context): String {
        var size = folderSize(context.cacheDir)
        size += folderSize(context.externalCacheDir)
        return formatSize(size)
    }

    /**
     * Deletes everything inside both cache directories; the directories themselves stay.
     */
    fun clearAllCache(context: Context) {
        deleteContents(context.cacheDir)
        deleteContents(context.externalCacheDir)
    }

    private fun folderSize(file: File?): Long {
        if (file == null || !file.exists()) {
            return 0
        }
        if (file.isFile) {
            return file.length()
        }
        return file.listFiles()?.sumOf { folderSize(it) } ?: 0
    }

    private fun deleteContents(dir: File?) {
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun formatSize(size: Long): String {
        val kiloByte = size / 1024.0
        if (kiloByte < 1) {
            return "0K"
        }
        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            return "${scale(kiloByte)}KB"
        }
        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            return "${scale(megaByte)}MB"
        }
        val teraByte = gigaByte / 1024
        if (teraByte < 1) {
            return "${scale(gigaByte)}GB"
        }
        return "${scale(teraByte)}TB"
    }

    private fun scale(value: Double): String {
        return BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString()
    }
}
