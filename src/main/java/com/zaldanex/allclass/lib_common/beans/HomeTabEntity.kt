/*
 * Serializable tab descriptor; GlobalConfigEntity sets default = 1 on each list's first tab and
 * identifies tabs by id.
 */
package com.zaldanex.allclass.lib_common.beans

import java.io.Serializable

class HomeTabEntity : Serializable {
    var default = 0
    var url: String = ""
    var title: String = ""
    var tag: String = "0"//首页请求不同的接口，用它区分标签类型，0:默认
    var id = 0

    var type = 0
    var paramJsonString: String? = null
    var bannerUrl: String? = null
}
