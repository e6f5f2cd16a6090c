/*
 * Holds nullable host strings for passport, API, user, H5 and event services.
 */
package com.zaldanex.allclass.lib_common.beans

class DomainEntity(
    var passport_domain: String? = null,
    var api_domain: String? = null,
    var user_domain: String? = null,
    var h5_domain: String? = null,
    var event_domain: String? = null
)
