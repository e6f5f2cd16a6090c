/*
 * Wraps one shared Gson instance with HTML escaping disabled, so characters such as < and & are
 * written as they are. The fromJson overloads turn any parse failure into null instead of
 * throwing. getJson reads an asset file as text for parsing.
 */
package com.zaldanex.allclass.lib_common.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.Type
import android.content.Context

object GsonUtils {
    private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

    fun <T> fromJson(json: String?, classOfT: Class<T>?): T? {
        return try {
            // Any Throwable, including malformed JSON or a type mismatch, yields null, so callers
            // cannot tell a failure from a JSON null.
            gson.fromJson(json, classOfT)
        } catch (e: Throwable) {
            null
        }
    }

    fun <T> fromJson(json: String?, typeOfT: Type?): T? {
        return try {
            // The Type overload serves generic targets such as lists, where a Class cannot carry
            // the element type.
            gson.fromJson<T>(json, typeOfT)
        } catch (e: Throwable) {
            null
        }
    }

    fun toJson(any: Any): String {
        return gson.toJson(any)
    }

    fun getJson(context: Context, fileName: String): String {
        val stringBuilder = StringBuilder()
        try {
            val assetManager = context.assets
            val bf = BufferedReader(
                InputStreamReader(
                    assetManager.open(fileName)
                )
            )
            bf.use {
                var line: String?
                while (bf.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
            }
        } catch (e: IOException) {
            // On an IOException the method returns whatever was read so far, possibly an empty
            // string.
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }
}
