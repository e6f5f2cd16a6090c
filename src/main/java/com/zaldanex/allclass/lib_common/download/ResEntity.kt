/*
 * Describes a downloadable resource. url is never null: it defaults to an empty string, and each
 * constructor that takes a url maps null to an empty string.
 */
package com.zaldanex.allclass.lib_common.download

class ResEntity {
    var id: Long = 0
    var url: String = ""
    var name: kotlin.String? = null

    var type: Int = 1
    var version: Int = 1 // 资源版本号
    var crc: String? = null

    constructor() {}

    constructor(id: Long) {
        this.id = id
    }

    constructor(id: Long, url: String?) {
        this.url = url ?: ""
        this.id = id
    }

    constructor(url: String?) {
        // url 可能为空,这里要防范一下
        this.url = url ?: ""
    }

    /**
     * Equality depends on id alone, so url, version and crc are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (other is ResEntity) {
            return other.id == this.id
        }

        return super.equals(other)
    }
}
