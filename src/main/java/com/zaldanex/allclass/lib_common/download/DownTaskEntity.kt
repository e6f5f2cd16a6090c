/*
 * Wraps a ResEntity as a download task that holds a local file name, a file path and an integer
 * status starting at STATUS_NOTDOWN. Downloader fills in fileName and filePath once the file is on
 * disk.
 */
package com.zaldanex.allclass.lib_common.download

import android.text.TextUtils

class DownTaskEntity(var res: ResEntity = ResEntity(), var fileName: String? = null, var filePath: String? = null) {
    var status: Int = STATUS_NOTDOWN

    /**
     * A match on either field is enough. For example, a task with id 3 equals a task with id 5 if
     * both have the same non-empty url.
     */
    override fun equals(other: Any?): Boolean {
        if (other is DownTaskEntity) {
            // id 不同但下载地址相同时也视为同一个下载任务
            return (other.res.id == res.id) ||
                    (other.res.url.isNotEmpty() && (TextUtils.equals(other.res.url, res.url)))

        }

        return super.equals(other)
    }

    /**
     * 是否没有更新
     */
    fun isNotUpdated(other: DownTaskEntity): Boolean {
        // True only when both id and crc are equal. Two null crcs count as equal, so id 3 with a
        // null crc matches id 3 with a null crc.
        return other.res.id == res.id && other.res.crc == res.crc
    }

    companion object {

        /**
         * 未开始下载
         */
        const val STATUS_NOTDOWN: Int = 0
        /**
         * 正在下载
         */
        const val STATUS_DOWNLOADING: Int = 1

        @JvmStatic
        fun toDownloadTask(res: ResEntity): DownTaskEntity {
            return DownTaskEntity(res)
        }
    }


}
