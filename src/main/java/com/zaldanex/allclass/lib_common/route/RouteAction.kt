/*
 * Extension functions on a nullable Context that build an ActionEntity from a scheme URL, a Uri,
 * raw JSON, an id, or an id plus a builder block, and pass it with the context to
 * AppContext.iRouteParser.parserRouteAction. A null receiver skips that call, but builder blocks
 * still run. iRouteParser is read with !!, so it must be set before any of these functions is
 * called.
 */
package com.zaldanex.allclass.lib_common.route

import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity

fun Context?.routeAction(schemeUrl: String) {
    this?.let {
        val uri = Uri.parse(schemeUrl)
        // matches() needs the whole URI string to fit schemePattern; on a match, only the action
        // query parameter is decoded, as ActionEntity JSON.
        if (AppContext.iRouteParser!!.schemePattern.matcher(uri.toString()).matches()) {
            //scheme跳转
            val actionStr = uri.getQueryParameter("action")
            AppContext.iRouteParser!!.parserRouteAction(
                this,
                if (actionStr != null) {
                    // Bad JSON becomes a null action, so the parser is still called, with null.
                    try {
                        Gson().fromJson<ActionEntity>(
                            actionStr,
                            object : TypeToken<ActionEntity>() {}.type
                        )
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
            )
        } else {
            // Otherwise the whole string is parsed as ActionEntity JSON, e.g. {"id":5} gives id 5;
            // a parse failure passes null.
            AppContext.iRouteParser!!.parserRouteAction(
                this, try {
                    Gson().fromJson<ActionEntity>(
                        schemeUrl,
                        object : TypeToken<ActionEntity>() {}.type
                    )
                } catch (e: Exception) {
                    null
                }
            )
        }
    }
}

fun Context?.routeAction(uri: Uri): Boolean {
    return this?.let {
        // A non-matching Uri is not tried as JSON; the result only says whether the parser was
        // called.
        if (AppContext.iRouteParser!!.schemePattern.matcher(uri.toString()).matches()) {
            //scheme跳转
            val actionStr = uri.getQueryParameter("action")
            AppContext.iRouteParser!!.parserRouteAction(
                this,
                if (actionStr != null) {
                    try {
                        Gson().fromJson<ActionEntity>(
                            actionStr,
                            object : TypeToken<ActionEntity>() {}.type
                        )
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
            )
            true
        } else {
            false
        }
    } ?: false
}

fun Context?.routeAction(action: ActionEntity?) {
    this?.let {
        AppContext.iRouteParser!!.parserRouteAction(
            this,
            action
        )
    }
}

inline fun <reified T> Context?.routeActionByParam(id: Int, block: (T) -> Unit) {
    val entity = ActionEntity()
    entity.id = id
    // T needs a no-argument constructor, private allowed, or this throws; block fills the same
    // instance that is sent as param.
    val param: T = T::class.java.getDeclaredConstructor().apply {
        isAccessible = true
    }.newInstance()
    entity.param = param as Any
    block(param)
    this?.let {
        AppContext.iRouteParser!!.parserRouteAction(
            this,
            entity
        )
    }
}

fun Context?.routeAction(id: Int, block: (entity: ActionEntity) -> Unit) {
    val entity = ActionEntity()
    entity.id = id
    block(entity)
    this?.let {
        AppContext.iRouteParser!!.parserRouteAction(
            this,
            entity
        )
    }
}

fun Context?.routeAction(id: Int) {
    this?.let {
        val entity = ActionEntity()
        entity.id = id
        AppContext.iRouteParser!!.parserRouteAction(
            this,
            entity
        )
    }
}
