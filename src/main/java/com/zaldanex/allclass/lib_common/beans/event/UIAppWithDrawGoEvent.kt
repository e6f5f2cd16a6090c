package com.zaldanex.allclass.lib_common.beans.event

/**
 * The withdraw sheet's "go" button, Alipay withdrawal: the page requests its signing link.
 * Carries no fields.
 */
class UIAppWithDrawGoEvent
