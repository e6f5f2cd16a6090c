/*
 * Response that adds a nullable data payload to ApiResponse; Moshi generates its adapter.
 */
package com.zaldanex.allclass.lib_common.beans

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiDataResponse<out T>(val data: T?) : ApiResponse()
