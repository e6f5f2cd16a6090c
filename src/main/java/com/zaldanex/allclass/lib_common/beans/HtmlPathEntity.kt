/*
 * Builds full web page links by joining the H5 host from DomainProvider with relative paths. Some
 * paths are fixed here and others can be assigned after creation. Each getter sends its path
 * through getEntireUrl and turns a null result into "", so callers always get a String. The host
 * is read again on every call, so a link built before the host is known comes back empty.
 */
package com.zaldanex.allclass.lib_common.beans

import com.zaldanex.allclass.lib_common.network.DomainProvider

class HtmlPathEntity {
    var home_rank_url: String? = ""
    var hour_rank_url: String? = ""
    var subscribe_guard_url: String? = ""
    var cat_food_record_url: String? = ""
    var dress_up: String? = ""
    var exchange_url: String = ""
    val service_url = "/html/app/FAQ/index.html?type=service"
    val privacy_url = "/html/app/FAQ/index.html?type=Privacy"
    val regulations_url = "/html/app/FAQ/index.html?type=regulations"
    val account_del_url = ""
    val start_agree_url: String = "/faq/index.html?type=loginagree&show_title=0"

    fun getStartAgreeUrl(): String {
        return getEntireUrl(start_agree_url) ?: ""
    }

    fun getExchangeUrl(): String {
        return getEntireUrl(exchange_url) ?: ""
    }

    /**
     * account_del_url is a constant "", so this getter returns "" whatever the host is.
     */
    fun getAccountDelUrl(): String {
        return getEntireUrl(account_del_url) ?: ""
    }

    fun getServiceUrl(): String {
        return getEntireUrl(service_url) ?: ""
    }

    fun getPrivacyUrl(): String {
        return getEntireUrl(privacy_url) ?: ""
    }

    fun getRegulationsUrl(): String {
        return getEntireUrl(regulations_url) ?: ""
    }

    fun getHomeRankUrl(): String {
        return getEntireUrl(home_rank_url) ?: ""
    }

    fun getHourRankUrl(): String {
        return getEntireUrl(hour_rank_url) ?: ""
    }

    fun getSubscribeGuardUrl(): String {
        return getEntireUrl(subscribe_guard_url) ?: ""
    }

    fun getAvatarDressUrl(): String {
        return getEntireUrl(dress_up) ?: ""
    }

    fun getCatFoodRecordUrl(): String {
        return getEntireUrl(cat_food_record_url) ?: ""
    }

    companion object {
        /**
         * Gives null when either the host or the path is empty. Otherwise it joins them with no
         * separator added, so every path starts with "/". For example, host "H" and service_url
         * give "H/html/app/FAQ/index.html?type=service".
         */
        fun getEntireUrl(path: String?): String? {
            val host = DomainProvider.getH5Domain()
            return if (host.isNotEmpty() && !path.isNullOrEmpty()) host + path else null
        }
    }

}
