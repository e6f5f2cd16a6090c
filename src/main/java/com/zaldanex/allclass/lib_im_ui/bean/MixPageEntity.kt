/*
 * Describes a page to open through JumpAble: the API to load, the view type, title, tag and header
 * options. Each constructor sets a different subset of fields, and every other field keeps its
 * default.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.zaldanex.allclass.lib_common.route.bean.JumpAble

class MixPageEntity : JumpAble {
    var api_url: String? = null
    var api_param: Int = 0
    var type = 0
    var appViewType: Int = 0
    var paramJsonString: String? = null
    var rightIcRes = 0
    var right_icon: String? = null
    var showBack = 1 //默认添加一个返回键
    var banner_url: String? = null
    var mTargetUserId: String? = null//点击头像跳转 自己的首页不需要跳转
    var tabId = 0

    constructor()
    constructor(api_url: String?) {
        this.api_url = api_url
    }

    constructor(api_url: String?, type: Int, appViewType: Int) {
        this.api_url = api_url
        this.type = type
        this.appViewType = appViewType
    }

    constructor(title: String?, paramJsonString: String?) {
        this.paramJsonString = paramJsonString
        this.title = title
    }

    /**
     * A null tag becomes an empty string here, replacing the default of "0".
     */
    constructor(api_url: String?, tag: String?, banner_url: String? = null) {
        this.api_url = api_url
        this.tag = tag ?: ""
        this.banner_url = banner_url
    }

    constructor(api_url: String?, tag: String?, banner_url: String? = null, targetUserId: String? = null, tabId: Int = 0) {
        this.api_url = api_url
        this.tag = tag ?: ""
        this.banner_url = banner_url
        this.mTargetUserId = targetUserId
        this.tabId = tabId
    }

    /**
     * These initializers run before any constructor body even though they are declared later, so
     * the title and tag assigned in the constructors are not overwritten.
     */
    var title: String? = null
    var tag = "0"
}
