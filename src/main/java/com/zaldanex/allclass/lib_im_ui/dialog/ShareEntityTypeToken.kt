/*
 * Gives Gson the full ShareEntity type for parsing share arguments.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.beans.ShareEntity

class ShareEntityTypeToken : TypeToken<ShareEntity>()
