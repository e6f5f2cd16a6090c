package com.zaldanex.allclass.lib_common.beans.event

/**
 * Asks the main page to fetch the notice pop-up data. Carries no fields.
 */
class UIFetchNoticeDataEvent
