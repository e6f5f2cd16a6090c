/*
 * The local name is id_version, so id 12 with version 3 gives "12_3".
 */
package com.zaldanex.allclass.lib_common.download

fun ResEntity.getLocalFileName():String{
  return  "${this.id}_${this.version}"
}

fun ResEntity.isValid()=id>0 && url.isNotEmpty() && version!=0 && !crc.isNullOrEmpty()
