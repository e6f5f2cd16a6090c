/*
 * Carries an HTML path config and a country-code list, and builds tab descriptors for several
 * screens. Each getter builds a new list on every call and reads titles through
 * AppContext.context, so that context must be ready first. Several getters branch on
 * UserController.isMan(), so tab count, endpoints and tags follow the current user at call time.
 * In every list only the first tab sets default = 1, and ids are fixed constants, some repeated
 * across lists.
 */
package com.zaldanex.allclass.lib_common.beans

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.UserController

class GlobalConfigEntity {
    var html: HtmlPathEntity? = null
    /**
     * Nullable, but a normally constructed instance starts with a single entry for CN with code
     * 86.
     */
    var country_codes: MutableList<PhoneAreaEntity>? = mutableListOf<PhoneAreaEntity>().apply {
        add(PhoneAreaEntity("CN", 86))
    }

    /**
     * Yields two tabs when the user is not a man (hot, recommend) and two or three for a man; e.g.
     * a man whose homeTabName is "Good" gets hot, beginner and a third tab titled "Good".
     */
    fun getHomeTabShowList(): List<HomeTabEntity> {
        val list: MutableList<HomeTabEntity> = mutableListOf<HomeTabEntity>()
        list.add(HomeTabEntity().apply {
            title = AppContext.context.getString(R.string.home_tab_hot)
            default = 1
            id = 1026
            // The hot tab keeps id 1026 for both genders; only its endpoint switches between the
            // woman and man lists.
            url = if (UserController.isMan()) "user/v2GetWomanList" else "anchor/v2GetManList"
        })
        if (UserController.isMan()) {
            list.add(HomeTabEntity().apply {
                title = AppContext.context.getString(R.string.home_tab_beginner)
                // Tag "1" is shared with the optional third tab, while the recommend tab in the
                // other branch uses "2".
                tag = "1"
                url = "user/v2GetNewWomanList"
            })
        } else {
            list.add(HomeTabEntity().apply {
                title = AppContext.context.getString(R.string.home_tab_recommend)
                tag = "2"
                url = "anchor/v2GetRecommendList"
            })
        }
        // The title comes from init config rather than a string resource, and an empty name leaves
        // the tab out entirely.
        if (UserController.isMan() && AppController.appInitDataConfig.homeTabName.isNotEmpty()) {
            list.add(HomeTabEntity().apply {
                title = AppController.appInitDataConfig.homeTabName
                tag = "1"
                url = "user/getGoodWomanListList"
            })
        }
        return list
    }

    /**
     * One tab when the user is not a man, two for a man, who also gets the video tab.
     */
    fun getMomentTabShowList(): List<HomeTabEntity> {
        val list: MutableList<HomeTabEntity> = mutableListOf<HomeTabEntity>()
        list.add(HomeTabEntity().apply {
            default = 1
            id = 1004
            // The title resource id comes from the skin helper, so the shown text depends on the
            // active skin.
            title = AppContext.context.getString(AppContext.iSkinHelper.momentTabTitle)
            url = "content/gets2"
        })
        if (UserController.isMan())
            list.add(HomeTabEntity().apply {
                title = AppContext.context.getString(R.string.home_tab_video)
                id = 1005
                url = "user/v2Newvideo"
            })
        return list
    }
    /**
     * The message tab sets no url and keeps the empty default; only the friend tab has an
     * endpoint, chosen by gender.
     */
    fun getIMTabShowList(): List<HomeTabEntity> {
        val list: MutableList<HomeTabEntity> = mutableListOf<HomeTabEntity>()
        list.add(HomeTabEntity().apply {
            default = 1
            id = 1001
            title = AppContext.context.getString(R.string.home_tab_msg)
        })
        list.add(HomeTabEntity().apply {
            title = AppContext.context.getString(R.string.home_tab_friend)
            id = 1003
            url = if (UserController.isMan()) "user/miyoulist" else "anchor/miyou"
        })
        return list
    }

    /**
     * Three fixed tabs, independent of gender, with ids 1009 to 1011.
     */
    fun getUserpageTabShowList(): List<HomeTabEntity> {
        val list: MutableList<HomeTabEntity> = mutableListOf<HomeTabEntity>()
        list.add(HomeTabEntity().apply {
            default = 1
            id = 1009
            title = AppContext.context.getString(R.string.userpage_photo)
            url = "user/v2UserDetailPhoto"
        })
        list.add(HomeTabEntity().apply {
            title = AppContext.context.getString(R.string.userpage_video)
            id = 1010
            url = "user/v2UserDetailVideo"
        })
        list.add(HomeTabEntity().apply {
            title = AppContext.context.getString(R.string.userpage_dynamic)
            id = 1011
            url = "content/details2"
        })
        return list
    }

    fun getAttentionFansShowList(): List<HomeTabEntity> {
        val list: MutableList<HomeTabEntity> = mutableListOf<HomeTabEntity>()
        list.add(HomeTabEntity().apply {
            default = 1
            id = 1012
            title = AppContext.context.getString(R.string.attentionfans_attention)
            url = "anchor/v2FollowList"
        })
        list.add(HomeTabEntity().apply {
            title = AppContext.context.getString(R.string.attentionfans_fans)
            id = 1013
            url = "anchor/v2FansList"
        })
        list.add(HomeTabEntity().apply {
            title = AppContext.context.getString(R.string.attentionfans_miyou)
            id = 1014
            // Same gender-based endpoint as the friend tab in getIMTabShowList, under a different
            // id.
            url = if (UserController.isMan()) "user/miyoulist" else "anchor/miyou"
        })
        return list
    }

    /**
     * Neither tab sets url, so callers must tell them apart by id 1015 or 1016.
     */
    fun getWithDrawShowList(): List<HomeTabEntity> {
        val list: MutableList<HomeTabEntity> = mutableListOf<HomeTabEntity>()
        list.add(HomeTabEntity().apply {
            default = 1
            id = 1015
            title = AppContext.context.getString(R.string.withdraw_ali)
        })
        list.add(HomeTabEntity().apply {
            title = AppContext.context.getString(R.string.withdraw_bank)
            id = 1016
        })
        return list
    }

    /**
     * Both tabs share the anchor/video path; only id 1017 versus 1018 separates album from video.
     */
    fun getAlbumVideoTabShowList(): List<HomeTabEntity> {
        val list: MutableList<HomeTabEntity> = mutableListOf<HomeTabEntity>()
        list.add(HomeTabEntity().apply {
            default = 1
            id = 1017
            title = AppContext.context.getString(R.string.albumvideo_album)
            url = "anchor/video"
        })
        list.add(HomeTabEntity().apply {
            title = AppContext.context.getString(R.string.albumvideo_video)
            id = 1018
            url = "anchor/video"
        })
        return list
    }

    /**
     * Four tabs with ids 1019 to 1022 and no url; getAccostTabShowList reuses these ids and
     * titles.
     */
    fun getConfigGreetShowList(): List<HomeTabEntity> {
        val list: MutableList<HomeTabEntity> = mutableListOf<HomeTabEntity>()
        list.add(HomeTabEntity().apply {
            default = 1
            id = 1019
            title = AppContext.context.getString(R.string.configgreet_text)
        })
        list.add(HomeTabEntity().apply {
            title = AppContext.context.getString(R.string.configgreet_voice)
            id = 1020

        })
        list.add(HomeTabEntity().apply {
            title = AppContext.context.getString(R.string.configgreet_photo)
            id = 1021

        })
        list.add(HomeTabEntity().apply {
            title = AppContext.context.getString(R.string.configgreet_video)
            id = 1022
        })
        return list
    }

    /**
     * Diamond recharge always appears; the VIP tab is added only when UserController.isMan() is
     * true.
     */
    fun getRechargeShowList(): List<HomeTabEntity> {
        val list: MutableList<HomeTabEntity> = mutableListOf<HomeTabEntity>()
        list.add(HomeTabEntity().apply {
            default = 1
            id = 1023
            title = AppContext.context.getString(R.string.recharge_diamond)
        })
        if (UserController.isMan())
            list.add(HomeTabEntity().apply {
                title = AppContext.context.getString(R.string.recharge_vip)
                id = 1024
            })
        return list
    }
    /**
     * Same ids and titles as getConfigGreetShowList, but all four share message/getGreet and
     * differ only by type 1 to 4, so type is what separates the requests.
     */
    fun getAccostTabShowList(): List<HomeTabEntity> {
        val list: MutableList<HomeTabEntity> = mutableListOf<HomeTabEntity>()
        list.add(HomeTabEntity().apply {
            default = 1
            id = 1019
            title = AppContext.context.getString(R.string.configgreet_text)
            url = "message/getGreet"
            type = 1
        })
        list.add(HomeTabEntity().apply {
            title = AppContext.context.getString(R.string.configgreet_voice)
            id = 1020
            url = "message/getGreet"
            type = 2

        })
        list.add(HomeTabEntity().apply {
            title = AppContext.context.getString(R.string.configgreet_photo)
            id = 1021
            url = "message/getGreet"
            type = 3
        })
        list.add(HomeTabEntity().apply {
            title = AppContext.context.getString(R.string.configgreet_video)
            id = 1022
            url = "message/getGreet"
            type = 4
        })
        return list
    }
}
