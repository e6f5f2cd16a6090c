/*
 * Holds an integer end time and message text; as a plain class, its instances are equal only by
 * identity.
 */
package com.zaldanex.allclass.lib_common.beans.event

class UIAppTuiKitMSGEvent(val endtime: Int, val msgtv: String)
