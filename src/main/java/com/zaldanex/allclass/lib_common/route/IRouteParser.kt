/*
 * Defines the route-parser contract: dispatch an ActionEntity, advance the main-page pop-up queue
 * for a finished tag, and expose a scheme pattern.
 */
package com.zaldanex.allclass.lib_common.route

import android.content.Context

import com.zaldanex.allclass.lib_common.route.bean.ActionEntity

import java.util.regex.Pattern

interface IRouteParser {
    fun parserRouteAction(context: Context, action: ActionEntity?):Boolean
    fun showNextMainPagePopDialogAction(tagName:String)
    val schemePattern: Pattern
}
