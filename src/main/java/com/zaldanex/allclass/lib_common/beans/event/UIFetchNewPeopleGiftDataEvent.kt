package com.zaldanex.allclass.lib_common.beans.event

/**
 * Asks the main page to fetch the new-user gift data. Carries no fields.
 */
class UIFetchNewPeopleGiftDataEvent
