/*
 * Pairs optional payload data with a page index that starts at 1.
 */
package com.zaldanex.allclass.lib_im_ui.bean

data class MixPageData<T>(var data: T? = null, var pageIndex: Int = 1)
