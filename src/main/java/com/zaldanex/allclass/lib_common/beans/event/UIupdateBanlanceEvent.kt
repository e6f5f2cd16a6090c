package com.zaldanex.allclass.lib_common.beans.event

/**
 * The balance changed (reported by H5); recharge pages refresh it. Carries no fields.
 */
class UIupdateBanlanceEvent
