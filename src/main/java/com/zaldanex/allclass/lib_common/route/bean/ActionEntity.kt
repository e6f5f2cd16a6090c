package com.zaldanex.allclass.lib_common.route.bean

import java.io.Serializable

class ActionEntity : Serializable {
    /**
     * Defaults to a plain Any() so param is never null. id stays 0 unless a constructor or caller
     * sets it.
     */
    var param: Any = Any()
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
