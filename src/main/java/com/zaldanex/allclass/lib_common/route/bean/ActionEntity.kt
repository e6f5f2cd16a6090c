package com.zaldanex.allclass.lib_common.route.bean

import java.io.Serializable

class ActionEntity : Serializable {
    /**
     * Defaults to an empty map so param is never null and the entity stays serializable. id stays
     * 0 unless a constructor or caller sets it.
     */
    var param: Any = HashMap<String, Any>()
    var id: Int = 0

    constructor()
    constructor(id: Int) {
        this.id = id
    }

    constructor(id: Int, param: Any) {
        this.id = id
        this.param = param
    }
}
