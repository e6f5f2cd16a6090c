package com.zaldanex.allclass.lib_common.beans.event

import com.zaldanex.allclass.lib_common.beans.AuthUserEntity

/**
 * Used for notifying the UI when the user logged out
 */
data class UILogoutEvent(val logoutUser: AuthUserEntity)
