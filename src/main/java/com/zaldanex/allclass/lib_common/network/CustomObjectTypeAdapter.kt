/*
 * Reads any JSON value into plain objects, recursing through nested arrays and objects. Arrays
 * become ArrayList, objects become LinkedTreeMap in document order, and numbers keep integer types
 * where their text allows. write walks the same shapes back out, recursing through Map and
 * Iterable values.
 */
package com.zaldanex.allclass.lib_common.network

import com.google.gson.TypeAdapter
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Map<String, Any> 的解析：整数保持为 Int/Long，不变成 Double（Gson 默认把数字都读成 Double）
 */
class CustomObjectTypeAdapter : TypeAdapter<Any>() {

    override fun read(reader: JsonReader): Any? {
        return when (reader.peek()) {
            JsonToken.BEGIN_ARRAY -> {
                val list = ArrayList<Any?>()
                reader.beginArray()
                while (reader.hasNext()) {
                    list.add(read(reader))
                }
                reader.endArray()
                list
            }
            JsonToken.BEGIN_OBJECT -> {
                val map = LinkedTreeMap<String, Any?>()
                reader.beginObject()
                while (reader.hasNext()) {
                    // A repeated name overwrites the earlier value, so only the last one is kept.
                    map[reader.nextName()] = read(reader)
                }
                reader.endObject()
                map
            }
            JsonToken.STRING -> reader.nextString()
            JsonToken.NUMBER -> {
                // The number is taken as its literal text, so integer and decimal forms can be
                // told apart before any conversion.
                val number = reader.nextString()
                // For example, 1.5 and 2e3 become Double 1.5 and 2000.0, 42 becomes Int 42, and
                // 3000000000 is above Int.MAX_VALUE so it stays Long.
                if (number.contains('.') || number.contains('e') || number.contains('E')) {
                    number.toDouble()
                } else {
                    val value = number.toLong()
                    if (value in Int.MIN_VALUE..Int.MAX_VALUE) value.toInt() else value
                }
            }
            JsonToken.BOOLEAN -> reader.nextBoolean()
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            else -> throw IllegalStateException("unexpected token " + reader.peek())
        }
    }

    override fun write(writer: JsonWriter, value: Any?) {
        when (value) {
            null -> writer.nullValue()
            is String -> writer.value(value)
            is Boolean -> writer.value(value)
            is Number -> writer.value(value)
            is Map<*, *> -> {
                writer.beginObject()
                // Keys are written with toString, so keys that are not Strings still produce
                // names.
                value.forEach { (k, v) ->
                    writer.name(k.toString())
                    write(writer, v)
                }
                writer.endObject()
            }
            is Iterable<*> -> {
                writer.beginArray()
                value.forEach { write(writer, it) }
                writer.endArray()
            }
            else -> writer.value(value.toString())
        }
    }
}
