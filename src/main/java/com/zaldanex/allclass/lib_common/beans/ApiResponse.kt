package com.zaldanex.allclass.lib_common.beans

/**
 * Base of the Moshi-parsed API responses, such as ApiDataResponse.
 */
abstract class ApiResponse
