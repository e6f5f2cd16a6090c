package com.zaldanex.allclass.lib_common.utils.exts

import java.io.File
import java.io.InputStream

/**
 * Writes everything from input into this file, replacing its content and creating missing parent
 * folders. Closes input when done; I/O errors are thrown to the caller.
 */
fun File.inputStreamToFile(input: InputStream) {
    parentFile?.let { if (!it.exists()) it.mkdirs() }
    input.use { source ->
        outputStream().use { sink ->
            source.copyTo(sink)
        }
    }
}
