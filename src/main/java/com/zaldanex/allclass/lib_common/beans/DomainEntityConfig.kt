/*
 * Pairs an optional DomainEntity with an environment initialised from Values.api_env.
 */
package com.zaldanex.allclass.lib_common.beans

import com.zaldanex.allclass.lib_common.Values

open class DomainEntityConfig {
    var entity: DomainEntity? = null
    var env: Int = Values.api_env
}
