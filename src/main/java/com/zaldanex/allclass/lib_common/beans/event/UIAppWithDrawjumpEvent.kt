package com.zaldanex.allclass.lib_common.beans.event

/**
 * The withdraw sheet's "skip" button, Alipay withdrawal: the page submits without signing.
 * Carries no fields.
 */
class UIAppWithDrawjumpEvent
