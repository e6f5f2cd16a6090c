package com.zaldanex.allclass.lib_thirdparty.offlinepush

import android.content.Intent
import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * Reads the message of an offline push from the Intent that opened the app when its notification
 * was tapped. The push's ext JSON, {"entity": OfflineMessageBean}, arrives as the String extra
 * "ext".
 */
class OfflineMessageDispatcher {

    /**
     * The pushed message, or null when the Intent carries none or it cannot be read.
     */
    fun parseOfflineMessage(intent: Intent): OfflineMessageBean? {
        val ext = try {
            intent.extras?.getString(KEY_EXT)
        } catch (e: RuntimeException) {
            // Extras that cannot be unparcelled (e.g. a foreign Parcelable) count as none.
            null
        }
        if (ext.isNullOrEmpty()) {
            return null
        }
        return try {
            Gson().fromJson(ext, OfflineMessageContainer::class.java)?.entity
        } catch (e: JsonParseException) {
            null
        }
    }

    private class OfflineMessageContainer {
        var entity: OfflineMessageBean? = null
    }

    private companion object {
        const val KEY_EXT = "ext"
    }
}
