package com.zaldanex.allclass.lib_common.beans.event

/**
 * Asks the main page to fetch the greet user list. Carries no fields.
 */
class UIFetchGreetUserListEvent
