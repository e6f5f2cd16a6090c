package com.zaldanex.allclass.lib_common.beans.event

/**
 * The open chat should close (e.g. its peer was blacklisted). Carries no fields.
 */
class UIAppChatCloseEvent
