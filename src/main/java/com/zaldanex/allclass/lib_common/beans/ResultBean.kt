/*
 * Groups an address component with a location; either may be null.
 */
package com.zaldanex.allclass.lib_common.beans

class ResultBean {
    var addressComponent: AddressComponentBean? = null
    var location: LocationBean? = null
}
