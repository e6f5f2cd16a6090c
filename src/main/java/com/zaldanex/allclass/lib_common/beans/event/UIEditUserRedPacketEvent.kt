package com.zaldanex.allclass.lib_common.beans.event

/**
 * The profile-task red packet was opened; the edit page then claims the award. Carries no fields.
 */
class UIEditUserRedPacketEvent
