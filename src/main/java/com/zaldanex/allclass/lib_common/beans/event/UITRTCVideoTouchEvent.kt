/*
 * Declares an event type that carries no data, so two instances are equal only if they are the
 * same object.
 */
package com.zaldanex.allclass.lib_common.beans.event

class UITRTCVideoTouchEvent {
}
