/*
 * Wraps the picture array as a list of HomeBannerEntity banners.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

class HomeBannerTagEntity {
    @SerializedName("picture")
    var bannerList: List<HomeBannerEntity>? = null
}
