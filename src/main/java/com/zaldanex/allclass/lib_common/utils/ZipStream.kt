package com.zaldanex.allclass.lib_common.utils

import java.io.IOException
import java.io.RandomAccessFile

/**
 * Reads the archive comment of a zip file (an APK's comment can carry its channel). The comment
 * sits at the end of the "end of central directory" record, which is the last record of the file.
 */
class ZipStream(private val file: RandomAccessFile) {

    companion object {
        private const val EOCD_MIN_SIZE = 22
        private const val MAX_COMMENT_SIZE = 0xFFFF
    }

    /**
     * The comment decoded as UTF-8, or null when the file has none or is not a zip. Closes the
     * file when done.
     */
    @Throws(IOException::class)
    fun getComment(): String? {
        try {
            val length = file.length()
            if (length < EOCD_MIN_SIZE) {
                return null
            }
            // The record starts at most 22 + 65535 bytes before the end, so only that tail is read.
            val tailSize = minOf(length, (EOCD_MIN_SIZE + MAX_COMMENT_SIZE).toLong()).toInt()
            val tail = ByteArray(tailSize)
            file.seek(length - tailSize)
            file.readFully(tail)
            var pos = tailSize - EOCD_MIN_SIZE
            while (pos >= 0) {
                // Signature "PK\u0005\u0006", stored little-endian as 0x06054b50.
                if (tail[pos] == 0x50.toByte() && tail[pos + 1] == 0x4b.toByte()
                    && tail[pos + 2] == 0x05.toByte() && tail[pos + 3] == 0x06.toByte()
                ) {
                    val commentLength = (tail[pos + 20].toInt() and 0xFF) or
                            ((tail[pos + 21].toInt() and 0xFF) shl 8)
                    // Only a record whose comment ends exactly at the end of the file counts.
                    if (pos + EOCD_MIN_SIZE + commentLength == tailSize) {
                        return if (commentLength == 0) {
                            null
                        } else {
                            String(tail, pos + EOCD_MIN_SIZE, commentLength, Charsets.UTF_8)
                        }
                    }
                }
                pos--
            }
            return null
        } finally {
            file.close()
        }
    }
}
