/*
 * Without annotations, JSON keys must equal these field names; v_timeout defaults to 10.
 */
package com.zaldanex.allclass.lib_im_ui.bean

class VideChatMatchSessionEntity{
    var room_id:Int = 0   //房间ID
    var v_timeout:Int = 10
    var auto_chat:Int = 0   //自动私信标志
    var order:OrderEntity?=null   //订单详情
}
