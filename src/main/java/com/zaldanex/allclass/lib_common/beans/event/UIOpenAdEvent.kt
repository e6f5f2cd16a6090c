package com.zaldanex.allclass.lib_common.beans.event

import com.zaldanex.allclass.lib_common.beans.OpenADData

/**
 * open ad
 */
data class UIOpenAdEvent(val openADData: OpenADData)
