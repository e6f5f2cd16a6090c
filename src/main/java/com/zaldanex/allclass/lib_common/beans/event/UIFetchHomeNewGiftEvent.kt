package com.zaldanex.allclass.lib_common.beans.event

/**
 * Asks the home page to fetch the new-user gift. Carries no fields.
 */
class UIFetchHomeNewGiftEvent
