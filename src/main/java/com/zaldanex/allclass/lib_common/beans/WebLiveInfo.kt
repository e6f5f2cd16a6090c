/*
 * Live-stream identifiers and a nickname, all non-null strings given to the constructor.
 */
package com.zaldanex.allclass.lib_common.beans

class WebLiveInfo(
     var pfid: String ,
     var live_id: String ,
     var live_key: String ,
     var nickname: String )
