package com.zaldanex.allclass.lib_common.beans.event

/**
 * The app came to the foreground. Carries no fields.
 */
class UIAppForegroundEvent
