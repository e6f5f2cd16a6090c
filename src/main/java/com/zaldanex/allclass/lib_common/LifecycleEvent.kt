package com.zaldanex.allclass.lib_common

/**
 * The Activity lifecycle callbacks that AppContext.register listeners can run on. Each constant
 * matches the onActivityX callback of the same name.
 */
enum class LifecycleEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
