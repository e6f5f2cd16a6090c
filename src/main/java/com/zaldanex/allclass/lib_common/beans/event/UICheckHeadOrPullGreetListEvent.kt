package com.zaldanex.allclass.lib_common.beans.event

/**
 * Asks the main page to check the avatar or pull the greet user list. Carries no fields.
 */
class UICheckHeadOrPullGreetListEvent
