package com.zaldanex.allclass.lib_common.beans

/**
 * Coordinates of a reverse-geocoding result: lng longitude, lat latitude.
 */
class LocationBean {
    var lng: Double = 0.0
    var lat: Double = 0.0
}
