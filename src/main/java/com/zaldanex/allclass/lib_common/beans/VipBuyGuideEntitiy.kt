/*
 * Plain data for a VIP purchase guide, with an optional button list.
 */
package com.zaldanex.allclass.lib_common.beans

class VipBuyGuideEntitiy {

    var title = ""
    var tip = ""
    var img = ""
    var img_txt = ""
    var btn_list : ArrayList<AlertBtnEntity>? = null
}
