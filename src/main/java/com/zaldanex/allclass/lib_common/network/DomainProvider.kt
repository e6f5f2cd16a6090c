/*
 * Turns the `Domain` header values `API` and `USER` into base URLs and stores the chosen
 * environment number in shared preferences. Every domain in the entity is built from
 * AppContext.iSkinHelper.API at the moment of the call.
 */
package com.zaldanex.allclass.lib_common.network

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.Values
import com.zaldanex.allclass.lib_common.beans.DomainEntity
import com.zaldanex.allclass.lib_common.utils.SPUtils

/**
 * 各环境的域名。接口头 `Domain:API` / `Domain:USER` 和 H5 域名都取自同一个配置 ISkinHelper.API，
 * 所以改这一个配置就能把所有请求指向同一台服务器。
 */
object DomainProvider {

    const val DOMAIN_HEADER = "Domain"
    const val DOMAIN_API = "API"
    const val DOMAIN_USER = "USER"
    private const val KEY_ENV = "domain_env"

    /**
     * 当前环境：切换后保存，下次启动生效
     */
    @get:JvmName("envValue")
    val env: Int
        get() = getEnv()

    /**
     * Falls back to Values.api_env when no environment has been saved.
     */
    fun getEnv(): Int = SPUtils.getInt(AppContext.context, KEY_ENV, Values.api_env)

    fun switchEnv(env: Int) {
        SPUtils.put(AppContext.context, KEY_ENV, env)
        Values.api_env = env
    }

    /**
     * The entity is rebuilt on each call, so a changed API value reaches the next request.
     */
    private fun entity(): DomainEntity {
        val api = AppContext.iSkinHelper.API
        return DomainEntity(
            passport_domain = api,
            api_domain = api,
            user_domain = api,
            h5_domain = api.trimEnd('/'),
            event_domain = api
        )
    }

    /**
     * 按 Domain 头取接口域名，未知的头返回 null（请求保持原样）
     */
    fun getDomain(tag: String?): String? = when (tag) {
        DOMAIN_API -> entity().api_domain
        DOMAIN_USER -> entity().user_domain
        else -> null
    }

    /**
     * Both JvmName annotations stop the property getters from clashing on the JVM with
     * getH5Domain() and getEnv().
     */
    @get:JvmName("h5DomainValue")
    val h5Domain: String
        get() = getH5Domain()

    /**
     * Gives an empty string, never null, when h5_domain is null.
     */
    fun getH5Domain(): String = entity().h5_domain ?: ""
}
