/*
 * Wraps an underlying throwable, which becomes this exception's cause.
 */
package com.zaldanex.allclass.lib_common

class MoshiParserException(throwable: Throwable) : Exception(throwable)
