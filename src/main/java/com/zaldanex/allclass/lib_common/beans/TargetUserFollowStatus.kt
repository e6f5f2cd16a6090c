package com.zaldanex.allclass.lib_common.beans

/**
 * Whether the current user follows the target user: 1 following, 0 not.
 */
class TargetUserFollowStatus {
    var followStatus: Int = 0
}
