/*
 * One result page; noHasMore reports true once pindex reaches pnum.
 */
package com.zaldanex.allclass.lib_common.beans

class PageHead<T> {
    var pindex: Int = 0

    var psize = 0
    var pnum = 0

    var list: List<T>? = null
    var total = 0


    fun noHasMore(): Boolean = pindex >= pnum

}
