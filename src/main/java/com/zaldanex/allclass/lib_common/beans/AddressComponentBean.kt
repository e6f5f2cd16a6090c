/*
 * Holds one address component, the city, empty by default.
 */
package com.zaldanex.allclass.lib_common.beans

class AddressComponentBean {

    /**
     * 城市
     */
    var city: String = ""
}
