/*
 * Turns JSON into typed objects, lists and ApiDataResponse wrappers, and turns objects back into
 * JSON, all through one shared Moshi instance. Each parse method builds an adapter for the
 * requested type and returns null instead of throwing.
 */
package com.zaldanex.allclass.lib_common

import com.zaldanex.allclass.lib_common.beans.ApiDataResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import kotlin.jvm.JvmStatic

object MoshiParser {
    val moshi: Moshi = Moshi.Builder()
        .build()

    @JvmStatic
    fun <T> parseObjectOrNull(json: String?, type: Class<T>): T? {
        return try {
            val adapter = moshi.adapter(type)
            // A null json makes the !! throw, and the catch turns that into a null result, the
            // same as malformed input.
            adapter.fromJson(json!!)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun <T> objectToJson(obj: T,type: Class<T>):String{
        return try {
            // Any serialization failure returns the literal "{}" rather than throwing.
            moshi.adapter(type).toJson(obj)
        }catch (e:Exception){
            "{}"
        }
    }

    @JvmStatic
    fun <T : Any> parseListOrNull(json: String?, type: Class<T>): List<T>? {
        return try {
            // Builds the List<T> type so Moshi reads a JSON array whose elements are of the given
            // class.
            val listType: ParameterizedType =
                Types.newParameterizedType(List::class.java, type)
            val adapter: JsonAdapter<List<T>> = moshi.adapter(listType)
            adapter.fromJson(json!!)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun <T> parseApiDataOrNull(
        json: String?,
        dataClass: Class<T>
    ): ApiDataResponse<T>? {
        return try {
            val arg = Types.newParameterizedType(ApiDataResponse::class.java, dataClass)
            val adapter = moshi.adapter<ApiDataResponse<T>>(arg)
            adapter.fromJson(json!!)
        } catch (e: Exception) {
            null
        }

    }
}
