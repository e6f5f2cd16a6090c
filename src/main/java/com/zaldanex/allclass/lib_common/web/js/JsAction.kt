/*
 * Declares JsAction, a class with no members or behavior.
 */
package com.zaldanex.allclass.lib_common.web.js

class JsAction
