/*
 * Groups the three banner lists from one server response; a list is null, not empty, when its key
 * is absent, so callers must null-check each one.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

class ActivityBannerListEntity {
    //im页面的活动banner
    @SerializedName("im_page_list")
    var imActivityBannerList: List<ActivityBannerEntity>? = null

    //活动banner
    @SerializedName("list")
    var activityBannerList: List<ActivityBannerEntity>? = null

    //首页banner
    @SerializedName("home_page_list")
    var homeActivityBannerList: List<ActivityBannerEntity>? = null
}
