/*
 * Adds a Moshi extension that builds a List<T> adapter from the reified element type; Java sees it
 * through MoshiParserKt.
 */
@file:JvmName("MoshiParserKt")

package com.zaldanex.allclass.lib_common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

inline fun <reified  T:Any> Moshi.listAdapter():JsonAdapter<List<T>>{
    val lst = List::class.java
    val arg = Types.newParameterizedType(lst, T::class.java)
    return adapter(arg)
}
