/*
 * Bundles a source type, which defaults to 0, with a list of plugin entities.
 */
package com.zaldanex.allclass.lib_common.web.js

import com.zaldanex.allclass.lib_common.beans.PluginEntity

data class JPluginObject(var fromType:Int=0,var plugins: List<PluginEntity>)
