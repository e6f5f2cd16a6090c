package com.zaldanex.allclass.lib_common.beans

/**
 * Client part of the init data handed to H5 (WebInitEntity.client): app version, client name,
 * country of the default locale and device IMEI. Every field defaults to "".
 */
class ClientEntity {
    var version: String = ""
    var from: String = ""
    var locale: String = ""
    var imei: String = ""
}
