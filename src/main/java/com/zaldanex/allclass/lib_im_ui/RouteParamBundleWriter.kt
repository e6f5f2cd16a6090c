/*
 * Writes an action entity's param into a bundle as JSON under "intentJsonParam"; a null param
 * stores a null string under that key.
 */
package com.zaldanex.allclass.lib_im_ui

import android.os.Bundle
import com.google.gson.Gson
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity

internal class RouteParamBundleWriter(
    private val entity: ActionEntity
) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        val paramJson = entity.param?.let { param ->
            val gson = Gson()
            gson.toJson(param) ?: gson.toJson(Any())
        }
        bundle.putString("intentJsonParam", paramJson)
    }
}
