/*
 * Helpers for app file storage: a private subfolder created on demand, a file's CRC32, recursive
 * deletion, time-stamped random names, and saving a bitmap as JPEG both to a file and to the media
 * store.
 */
package com.zaldanex.allclass.lib_utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.CRC32

object DirectoryUtils {

    /**
     * 应用私有文件目录下的子目录，不存在时创建
     */
    @JvmStatic
    fun getFilesDirectory(context: Context?, dirName: String?): File? {
        // Prefers external app storage, then internal storage; the result is null when the context
        // is null, and a null dirName is treated as an empty name.
        val root = context?.getExternalFilesDir(null) ?: context?.filesDir ?: return null
        val dir = File(root, dirName ?: "")
        if (!dir.exists() && !dir.mkdirs()) {
            return null
        }
        return dir
    }

    /**
     * 文件的CRC32，十六进制
     */
    @JvmStatic
    fun getFileCRCCode(file: File): String {
        val crc = CRC32()
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val len = input.read(buffer)
                if (len < 0) break
                crc.update(buffer, 0, len)
            }
        }
        // toHexString omits leading zeros, so the code can be shorter than eight characters.
        return java.lang.Long.toHexString(crc.value)
    }

    @JvmStatic
    fun delFile(file: File) {
        if (file.isDirectory) {
            file.listFiles()?.forEach { delFile(it) }
        }
        // Children are deleted first because delete fails on a non-empty directory.
        file.delete()
    }

    /**
     * 时间加随机数的文件名
     */
    @JvmStatic
    fun getRandomFileName(suffix: String): String {
        val time = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
        // Fourteen digits of local time, then four random digits, then the suffix, such as ".jpg".
        return "$time${(1000..9999).random()}$suffix"
    }

    /**
     * 保存图片到文件并插入系统相册
     */
    @JvmStatic
    fun saveImageAndInsertIntoAlbum(context: Context, bitmap: Bitmap, file: File) {
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        // The bitmap is compressed a second time into the new media store entry, separately from
        // the file written above.
        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.let { uri ->
            context.contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        }
    }
}
