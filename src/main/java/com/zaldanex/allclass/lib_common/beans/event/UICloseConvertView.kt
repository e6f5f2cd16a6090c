/*
 * Has no fields, and instances are equal only by identity, so the type alone carries meaning.
 */
package com.zaldanex.allclass.lib_common.beans.event

class UICloseConvertView
