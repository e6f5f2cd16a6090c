package com.zaldanex.allclass.lib_common.beans

/**
 * 粉丝榜、贡献榜 TayoutSlidingTouch的item数据实体
 */
data class RankPageItemEntity(var url: String? = null, var tag: Int = 0, var title: String? = null, var userGender: Int = 0)
