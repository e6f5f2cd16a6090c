/*
 * A model for a menu or option row: view type, title, optional subtitle or colour id, a data
 * payload and a click block. Each constructor overload sets a different subset of these fields.
 */
package com.zaldanex.allclass.lib_common.beans

class OptionSelectEntity {
    var type: Int = 0
    var title: String? = null
    var data: Any? = null
    var titleColorId: Int = 0
    var menuBlock: (() -> Any?)? = null
    var subtitle: String? = null

    constructor(viewType: Int, title: String?, menuBlock: (() -> Any?)? = null) {
        type = viewType
        this.title = title
        this.menuBlock = menuBlock
    }

    /**
     * The cast selects the String? title constructor instead of this Any? one.
     */
    constructor(viewType: Int, obj: Any?, menuBlock: (() -> Any?)? = null) : this(viewType, null as String?) {
        // The delegated call passes no block, so menuBlock is set here.
        type = viewType
        data = obj
        this.menuBlock = menuBlock
    }

    /**
     * Type is always 0. Only subtitle is added beyond the delegated call.
     */
    constructor(title: String, subtitle: String, menuBlock: (() -> Any?)? = null) : this(0, title, menuBlock) {
        this.title = title
        this.subtitle = subtitle
        this.menuBlock = menuBlock
    }

    constructor(title: String, titleColorId: Int = 0, menuBlock: (() -> Any?)? = null) : this(0, title, menuBlock) {
        this.title = title
        this.titleColorId = titleColorId
        this.menuBlock = menuBlock
    }

    /**
     * Stores obj as data. menuBlock stays null because the delegated call passes none.
     */
    constructor(viewType: Int, title: String? = null, obj: Any?) : this(viewType, title) {
        type = viewType
        this.title = title
        data = obj
    }
}
