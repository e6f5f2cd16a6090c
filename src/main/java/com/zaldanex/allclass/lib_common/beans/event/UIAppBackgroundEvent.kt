package com.zaldanex.allclass.lib_common.beans.event

/**
 * The app went to the background. Carries no fields.
 */
class UIAppBackgroundEvent
