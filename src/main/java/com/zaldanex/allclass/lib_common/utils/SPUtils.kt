/*
 * Reads and writes simple values in one private SharedPreferences file named by VOICE_SETTING.
 * Each getter starts from its default value and replaces it only when a context is given and the
 * file can be opened. put writes only String, Boolean, Int and Long values. getAccountKey scopes a
 * key to the signed-in user so that per-user values can share the same file.
 */
package com.zaldanex.allclass.lib_common.utils

import android.content.Context
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController

object SPUtils {

    private const val VOICE_SETTING = "voice_setting"

    fun getString(
        context: Context?,
        key: String,
        defValue: String = ""
    ): String {
        // A null context, or a null stored string, leaves defValue as the result.
        var result = defValue
        context?.apply {
            getSharedPreferences(VOICE_SETTING, Context.MODE_PRIVATE)?.apply {
                getString(key, defValue)?.let {
                    result = it
                }
            }
        }
        return result
    }

    fun getInt(
        context: Context?,
        key: String,
        defValue: Int = 0
    ): Int {
        var result = defValue
        context?.apply {
            getSharedPreferences(VOICE_SETTING, Context.MODE_PRIVATE)?.apply {
                result = getInt(key, defValue)
            }
        }
        return result
    }

    fun getLong(
        context: Context?,
        key: String,
        defValue: Long = 0
    ): Long {
        var result = defValue
        context?.apply {
            getSharedPreferences(VOICE_SETTING, Context.MODE_PRIVATE)?.apply {
                result = getLong(key, defValue)
            }
        }
        return result
    }

    fun getBoolean(
        context: Context?,
        key: String,
        defValue: Boolean = false
    ): Boolean {
        var result = defValue
        context?.apply {
            getSharedPreferences(VOICE_SETTING, Context.MODE_PRIVATE)?.apply {
                result = getBoolean(key, defValue)
            }
        }
        return result
    }

    fun getAccountKey(key: String): String {
        // When the auth user entity is valid, the user id is appended: key "k" with userId 42
        // becomes "k42". Otherwise the key is used unchanged, so a value stored while signed out
        // sits under a different key from the one used after sign-in.
        return if (with(UserController) { authUserEntity.checkValid() }) {
            key + UserController.userId
        } else {
            key
        }
    }

    /**
     * Read from AppContext once, when SPUtils is first initialized.
     */
    val context: Context = AppContext.context

    fun put(context: Context?, key: String, value: Any?) {
        context?.apply {
            getSharedPreferences(VOICE_SETTING, Context.MODE_PRIVATE)?.edit()?.apply {
                // Values of any other type, and null, match no branch and write nothing, though
                // apply() still runs.
                when (value) {
                    is String -> {
                        putString(key, value)
                    }
                    is Boolean -> {
                        putBoolean(key, value)
                    }
                    is Int -> {
                        putInt(key, value)
                    }
                    is Long -> {
                        putLong(key, value)
                    }
                }
                // apply() updates the in-memory preferences at once and writes to disk
                // asynchronously, so a read right after put sees the new value.
                apply()
            }
        }
    }
}
