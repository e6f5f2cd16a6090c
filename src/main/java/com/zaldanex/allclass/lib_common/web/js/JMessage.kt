/*
 * Mutable message holder: a type tag and content text, both empty by default.
 */
package com.zaldanex.allclass.lib_common.web.js

class JMessage {
    var msgType:String=""
    var content:String=""
}
